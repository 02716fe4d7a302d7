package com.dalmenia.betdroid_lib.data;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * App-wide cache of server data. The app fetches none natively (the page keeps its own), so there
 * is nothing to hold or empty at the Dynacon init.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void onCreateApplication(BetdroidApplication app) {
    }
}
