/*
 * Tracker settings: a device-id-to-GTM switch, the logger sections, a base URL string and the
 * Kibana event switches.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class TrackerConfig {
    private boolean enableDeviceIdTrackingToGtm;
    private AppLoggerConfig appLoggerConfig;
    private String bwinOtherLevelsBaseUrl;
    /**
     * The field name enableKibanaEvents is the JSON key, not the type name.
     */
    private KibanaEnableEventsConfig enableKibanaEvents;

    public boolean isEnableDeviceIdTrackingToGtm() {
        return enableDeviceIdTrackingToGtm;
    }

    public AppLoggerConfig getAppLoggerConfig() {
        return appLoggerConfig;
    }

    public String getBwinOtherLevelsBaseUrl() {
        return bwinOtherLevelsBaseUrl;
    }

    public KibanaEnableEventsConfig getEnableKibanaEvents() {
        return enableKibanaEvents;
    }
}
