/*
 * Settings icon switch plus two string lists, IP addresses and secure ids; the lists stay null
 * when their keys are missing.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.ArrayList;

public class SettingsIconConfig {
    private boolean displaySettingsIcon;
    private ArrayList<String> ipAddress;
    private ArrayList<String> secureId;

    public boolean isDisplaySettingsIcon() {
        return displaySettingsIcon;
    }

    public ArrayList<String> getIpAddress() {
        return ipAddress;
    }

    public ArrayList<String> getSecureId() {
        return secureId;
    }
}
