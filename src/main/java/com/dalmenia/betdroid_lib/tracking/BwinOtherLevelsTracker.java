package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * OtherLevels tracker: its endpoint (from config, or the Indigo URL in the stadium state) and the
 * events meant for it. The OtherLevels SDK is not bundled, so events are logged, not sent.
 */
public class BwinOtherLevelsTracker {

    public static String internalOlEndPoint;

    public static void trackEvent(String event) {
        Logger.i(Logger.Type.Tracker, "OtherLevels " + internalOlEndPoint + ": " + event);
    }
}
