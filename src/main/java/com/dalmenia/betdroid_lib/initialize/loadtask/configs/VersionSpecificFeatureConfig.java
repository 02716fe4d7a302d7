/*
 * App version strings and an app type, reused by the noGeoblock and noMobileSiteButton sections of
 * DynaconConfigInfo.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class VersionSpecificFeatureConfig {
    private List<String> appVersions;
    private String apptype;

    public List<String> getAppVersions() {
        return appVersions;
    }

    public String getApptype() {
        return apptype;
    }
}
