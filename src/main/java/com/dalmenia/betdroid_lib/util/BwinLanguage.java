/*
 * Applies the app language saved in Prefs to the context's resources, falling back to the JVM
 * default locale when nothing is saved. Because it also changes the default locale, LocaleHelper
 * picks up the same language later.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.Prefs;

import java.util.Locale;

/**
 * Applies the app language to the context's resources: the one the page chose, else the default
 * locale.
 */
public class BwinLanguage {

    public static void updateLocale(Context context) {
        String language = Prefs.getLanguage(context);
        // A null or empty saved language leaves the default locale as it is.
        if (!TextUtils.isEmpty(language)) {
            // This changes the process-wide default locale, so every later Locale.getDefault call
            // sees it, not just these resources.
            Locale.setDefault(Locale.forLanguageTag(language));
        }
        Locale locale = Locale.getDefault();
        Resources resources = context.getResources();
        // Works on a copy of the current configuration and then writes it back with only the
        // locale changed.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Logger.i(Logger.Type.other, "app language " + locale);
    }
}
