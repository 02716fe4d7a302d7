package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Google Tag Manager events. GTM is not bundled, so events are logged.
 */
public class GTMTracker {

    public enum RateTheApp {
        RateTheAppOpen
    }

    private static GTMTracker instance;

    public static synchronized GTMTracker getInstance(Context context) {
        if (instance == null) {
            instance = new GTMTracker();
        }
        return instance;
    }

    public void onRateTheAppEvent(RateTheApp event) {
        Logger.i(Logger.Type.Tracker, "GTM " + event.name());
    }
}
