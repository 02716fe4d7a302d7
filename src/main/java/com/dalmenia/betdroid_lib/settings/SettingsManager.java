package com.dalmenia.betdroid_lib.settings;

import android.content.Context;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * Settings controller, built from each config that arrives.
 */
public class SettingsManager {
    private final Context context;
    private final AppConfig config;

    public SettingsManager(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }
}
