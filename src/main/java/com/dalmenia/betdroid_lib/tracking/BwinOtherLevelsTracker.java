package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * OtherLevels tracker: its endpoint (from config, or the Indigo URL in the stadium state) and the
 * events meant for it. The OtherLevels SDK is not bundled, so events are kept, not sent.
 */
public class BwinOtherLevelsTracker {

    public static String internalOlEndPoint;

    private static final List<String> events = new ArrayList<>();

    public static synchronized void trackEvent(String event) {
        events.add(event);
        Logger.i(Logger.Type.Tracker, "OtherLevels " + internalOlEndPoint + ": " + event);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
