/*
 * The map sits under an inner versionSpecificUrlConfig key, nested inside the section of the same
 * name.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.Map;

public class VersionSpecificUrlConfig {
    private Map<String, String> versionSpecificUrlConfig;

    public Map<String, String> getVersionSpecificUrlConfig() {
        return versionSpecificUrlConfig;
    }
}
