/*
 * General switches from the config's general section, plus a settings icon section and a
 * known-hosts list, all filled by Gson through field names.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.ArrayList;

public class GeneralConfig {
    private SettingsIconConfig settingsIconConfig;
    private boolean enableVanillaCheck;
    private boolean enableGeoCheckForReview;
    /**
     * enableApp is the only field here with a setter, so code can change it after Gson fills it.
     */
    private boolean enableApp;
    private boolean enableShowLaterButton;
    private boolean enableLocationPopUpBlocker;
    private boolean enableScreenCapture;
    /**
     * Declared as ArrayList rather than List; Gson builds it from the JSON array and leaves it
     * null when the key is absent.
     */
    private ArrayList<String> knownHosts;

    public SettingsIconConfig getSettingsIconConfig() {
        return settingsIconConfig;
    }

    public boolean isEnableVanillaCheck() {
        return enableVanillaCheck;
    }

    public boolean isEnableGeoCheckForReview() {
        return enableGeoCheckForReview;
    }

    public boolean isEnableApp() {
        return enableApp;
    }

    public void setEnableApp(boolean enableApp) {
        this.enableApp = enableApp;
    }

    public boolean isEnableShowLaterButton() {
        return enableShowLaterButton;
    }

    public boolean isEnableLocationPopUpBlocker() {
        return enableLocationPopUpBlocker;
    }

    public boolean isEnableScreenCapture() {
        return enableScreenCapture;
    }

    public ArrayList<String> getKnownHosts() {
        return knownHosts;
    }
}
