/*
 * Version lists for the latest and the last supported releases, plus an app type string; the lists
 * hold versions as text and are null when absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class UpdateSpecificFeatureConfig {
    private List<String> latestVersions;
    private List<String> lastSupportedVersions;
    private String apptype;

    public List<String> getLatestVersions() {
        return latestVersions;
    }

    public List<String> getLastSupportedVersions() {
        return lastSupportedVersions;
    }

    public String getApptype() {
        return apptype;
    }
}
