/*
 * Single shared key-to-text table, replaced whole by each locator answer; an unknown key, or any
 * lookup before an answer, gives null.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * String table sent by the Nevada backend with the locator answer.
 */
public class StringResourcesService {

    private static final StringResourcesService instance = new StringResourcesService();
    private final Map<String, String> strings = new HashMap<>();

    public static StringResourcesService getInstance() {
        return instance;
    }

    public String getString(String key) {
        return strings.get(key);
    }

    void setStrings(Map<String, String> newStrings) {
        // Clearing first drops keys missing from the new answer instead of keeping stale ones.
        strings.clear();
        strings.putAll(newStrings);
    }
}
