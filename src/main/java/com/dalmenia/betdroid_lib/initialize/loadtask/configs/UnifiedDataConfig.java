package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.Map;

/**
 * Unified data section; mapRegionCode turns region names into state codes for SingleInitConfig's
 * stadium check.
 */
public class UnifiedDataConfig {
    /**
     * A public field, unlike the two maps, which only have getters.
     */
    public EnableWebViewDebugFeatureConfig enableWebViewDebugFeatureConfig;
    private Map<String, String> mapRegionCode;
    private Map<String, String> versionSpecificDefaultState;

    public Map<String, String> getMapRegionCode() {
        return mapRegionCode;
    }

    public Map<String, String> getVersionSpecificDefaultState() {
        return versionSpecificDefaultState;
    }
}
