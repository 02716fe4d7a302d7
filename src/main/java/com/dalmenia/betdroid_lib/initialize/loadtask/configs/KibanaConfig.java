/*
 * Kibana logger endpoint URL string and an enabled switch, false when absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class KibanaConfig {
    private String url;
    private boolean enabled;

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
