package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Switches Firebase Analytics events on or off. The Firebase SDK is not bundled, so the switch
 * is only logged.
 */
public class FirebaseEventHelper {

    public static void init(Context context) {
        Logger.i(Logger.Type.other, "Firebase events init for " + context.getPackageName());
    }

    public static void setEnableDisableEvent(boolean enabled) {
        Logger.i(Logger.Type.other, "Firebase events enabled: " + enabled);
    }
}
