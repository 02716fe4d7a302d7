/*
 * Persists the OtherLevels endpoint in the default shared preferences, mirrors it into the
 * tracker's static field, and logs the first event.
 */
package com.dalmenia.betdroid_lib.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;

/**
 * Stores the OtherLevels endpoint and sends OtherLevels' first event.
 */
public class TrackerUtils {

    private static final String KEY_END_POINT = "com_dalmenia_betdroid_lib_key_bwin_other_levels_end_point";

    public static void updateBwinOtherLevelsEndPoint(Context context, String prefKey, String url) {
        // apply writes in the background, but the static field below changes at once, so the next
        // event already carries the new URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, url).apply();
        BwinOtherLevelsTracker.internalOlEndPoint = url;
    }

    public static String getBwinOtherLevelsEndPoint(Context context) {
        // Returns null when nothing is stored under this key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_END_POINT, null);
    }

    public static void intialBwinOtherLevelEvent() {
        BwinOtherLevelsTracker.trackEvent("initialEvent");
    }
}
