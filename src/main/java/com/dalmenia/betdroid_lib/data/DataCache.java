package com.dalmenia.betdroid_lib.data;

import com.dalmenia.betdroid_lib.BetdroidApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide cache of server data; emptied when the Dynacon init starts.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> cache = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void onCreateApplication(BetdroidApplication app) {
        cache.clear();
    }
}
