/*
 * Two Kibana event switches, one per direction the field names give; false when absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class KibanaEnableEventsConfig {
    private boolean enableFromCCB;
    private boolean enableToCCB;

    public boolean isEnableFromCCB() {
        return enableFromCCB;
    }

    public boolean isEnableToCCB() {
        return enableToCCB;
    }
}
