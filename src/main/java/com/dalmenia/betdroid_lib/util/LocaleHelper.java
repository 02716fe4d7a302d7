/*
 * Looks up resource strings in the current default locale, whatever locale the passed context's
 * resources carry.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Resource strings in the language the app selected (the default locale).
 */
public class LocaleHelper {

    public static String getString(Context context, int resId) {
        return localized(context).getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        return localized(context).getString(resId, args);
    }

    /**
     * Makes a new configuration context on each call from a copy of the configuration with the
     * default locale, so the passed context is left unchanged.
     */
    private static Context localized(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return context.createConfigurationContext(configuration);
    }
}
