package com.dalmenia.betdroid_lib.portal;

import android.content.Context;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * Casino-portal controller, built from each config that arrives.
 */
public class Casino {
    public Casino(Context context, AppConfig config) {
    }
}
