/*
 * Holds four mobile-service settings with getters only and no setters or constructor, so each
 * field stays null or false unless other code fills it.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.model;

/**
 * Settings of the Nevada mobile service, read from the state's config.
 */
public class ConfigSettings {

    private String mobileServiceAppUrl;
    private String mobileServiceAppIndigoUrl;
    private boolean enableRateMyApp;
    private boolean mobileServiceAppIsBeaconEnabled;

    public String getMobileServiceAppUrl() {
        return mobileServiceAppUrl;
    }

    public String getMobileServiceAppIndigoUrl() {
        return mobileServiceAppIndigoUrl;
    }

    public boolean isEnableRateMyApp() {
        return enableRateMyApp;
    }

    public boolean isMobileServiceAppIsBeaconEnabled() {
        return mobileServiceAppIsBeaconEnabled;
    }
}
