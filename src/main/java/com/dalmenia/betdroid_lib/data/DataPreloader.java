package com.dalmenia.betdroid_lib.data;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;

/**
 * Loads the first data (the config) when no state could be resolved, where the Dynacon init does
 * not run.
 */
public class DataPreloader {
    private static DataPreloader instance;

    private DataPreloader() {
    }

    public static synchronized DataPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new DataPreloader();
        }
        return instance;
    }

    public void startPreloadFirstData() {
        InitializeManager.getInstance().onCreateApplication(BetdroidApplication.instance());
    }
}
