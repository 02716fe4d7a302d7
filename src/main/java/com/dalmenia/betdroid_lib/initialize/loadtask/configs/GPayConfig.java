/*
 * Two switches: one for Google Pay itself, one choosing its production environment; both false
 * when absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class GPayConfig {
    private boolean enableGpay;
    private boolean enableProdEnv;

    public boolean isEnableGpay() {
        return enableGpay;
    }

    public boolean isEnableProdEnv() {
        return enableProdEnv;
    }
}
