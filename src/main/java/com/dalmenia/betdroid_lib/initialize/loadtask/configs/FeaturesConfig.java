/*
 * Feature switches and timing values from the features section, filled by Gson through field
 * names. The class only exposes getters, so readers cannot change the values. Numeric fields read
 * 0 and booleans false when the JSON omits them, so a timeout of 0 can mean the key was absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class FeaturesConfig {
    /**
     * idleTimeoutWarnBefore, idleTimeout and sessionTimeout are kept as sent, with no unit
     * conversion in this class.
     */
    private long idleTimeoutWarnBefore;
    private long idleTimeout;
    private long sessionTimeout;
    private boolean enableSSLcertificate;
    private String cnsSubLabel1;
    private String frontEndId;
    /**
     * Package name list; null when absent, so check it before iterating.
     */
    private List<String> mitidEnabledPackages;
    private long locationPollingUpdateInterval;
    /**
     * Nested sections stay null when their key is missing, so each getter's result needs a null
     * check.
     */
    private PrePromptDialogConfig prePromptDialogConfig;
    private EnablePlayServicesUpdate enablePlayServicesUpdate;
    private boolean enableBeacons;
    private EnableShakeGestureUUID enableShakeGestureUUID;
    private boolean enableEpcotFeature;
    /**
     * The getter for this field is isiPChangeGeoComplyPoll; Gson matches the JSON key to the field
     * name, not to the getter.
     */
    private boolean iPChangeGeoComplyPoll;
    private boolean enableEntainIPDetection;
    private boolean enableTouchID;
    /**
     * The only int value here; the other durations are long.
     */
    private int autoClearCredentialsTimeout;
    private boolean enableAutoLogin;
    private boolean enableFirebaseEvents;
    private CustomUserAgentConfig customUserAgentConfig;
    /**
     * The JSON key gPayConfig maps here; the getter is spelled getgPayConfig.
     */
    private GPayConfig gPayConfig;

    public long getIdleTimeoutWarnBefore() {
        return idleTimeoutWarnBefore;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public boolean isEnableSSLcertificate() {
        return enableSSLcertificate;
    }

    public String getCnsSubLabel1() {
        return cnsSubLabel1;
    }

    public String getFrontEndId() {
        return frontEndId;
    }

    public List<String> getMitidEnabledPackages() {
        return mitidEnabledPackages;
    }

    public long getLocationPollingUpdateInterval() {
        return locationPollingUpdateInterval;
    }

    public PrePromptDialogConfig getPrePromptDialogConfig() {
        return prePromptDialogConfig;
    }

    public EnablePlayServicesUpdate getEnablePlayServicesUpdate() {
        return enablePlayServicesUpdate;
    }

    public boolean isEnableBeacons() {
        return enableBeacons;
    }

    public EnableShakeGestureUUID getEnableShakeGestureUUID() {
        return enableShakeGestureUUID;
    }

    public boolean isEnableEpcotFeature() {
        return enableEpcotFeature;
    }

    public boolean isiPChangeGeoComplyPoll() {
        return iPChangeGeoComplyPoll;
    }

    public boolean isEnableEntainIPDetection() {
        return enableEntainIPDetection;
    }

    public boolean isEnableTouchID() {
        return enableTouchID;
    }

    public int getAutoClearCredentialsTimeout() {
        return autoClearCredentialsTimeout;
    }

    public boolean isEnableAutoLogin() {
        return enableAutoLogin;
    }

    public boolean isEnableFirebaseEvents() {
        return enableFirebaseEvents;
    }

    public CustomUserAgentConfig getCustomUserAgentConfig() {
        return customUserAgentConfig;
    }

    public GPayConfig getgPayConfig() {
        return gPayConfig;
    }
}
