package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Tag Manager events. GTM is not bundled, so events are kept and logged.
 */
public class GTMTracker {

    public enum RateTheApp {
        RateTheAppOpen
    }

    private static GTMTracker instance;

    private final List<String> events = new ArrayList<>();

    public static synchronized GTMTracker getInstance(Context context) {
        if (instance == null) {
            instance = new GTMTracker();
        }
        return instance;
    }

    public synchronized void onRateTheAppEvent(RateTheApp event) {
        events.add(event.name());
        Logger.i(Logger.Type.Tracker, "GTM " + event.name());
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
