package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Switches Firebase Analytics events on or off. The Firebase SDK is not bundled, so only the
 * switch is kept.
 */
public class FirebaseEventHelper {

    private static boolean isEventEnabled;

    public static void init(Context context) {
        Logger.i(Logger.Type.other, "Firebase events init for " + context.getPackageName());
    }

    public static void setEnableDisableEvent(boolean enabled) {
        isEventEnabled = enabled;
    }
}
