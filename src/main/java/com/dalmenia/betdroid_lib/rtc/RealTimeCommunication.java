package com.dalmenia.betdroid_lib.rtc;

import android.content.Context;

/**
 * Real-time channel for live updates from the backend; the backend channel is not part of this
 * app.
 */
public class RealTimeCommunication {

    public RealTimeCommunication(Context context) {
    }
}
