/*
 * Lists app version strings; null if the JSON has no appVersions key.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class EnableWebViewDebugFeatureConfig {
    private List<String> appVersions;

    public List<String> getAppVersions() {
        return appVersions;
    }
}
