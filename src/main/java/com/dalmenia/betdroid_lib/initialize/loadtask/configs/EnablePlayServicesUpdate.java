/*
 * Two boolean flags from the features config; both read false when absent from the JSON.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class EnablePlayServicesUpdate {
    private boolean enablePlayServices;
    private boolean fcmIdError;

    public boolean isEnablePlayServices() {
        return enablePlayServices;
    }

    public boolean isFcmIdError() {
        return fcmIdError;
    }
}
