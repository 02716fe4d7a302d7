package com.dalmenia.betdroid_lib.settings;

import android.content.Context;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * Settings controller, built from each config that arrives.
 */
public class SettingsManager {
    public SettingsManager(Context context, AppConfig config) {
    }
}
