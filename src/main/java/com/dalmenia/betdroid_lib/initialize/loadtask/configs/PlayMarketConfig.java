/*
 * Store update settings: an update URL, a new web URL and an enabled switch. The web URL and the
 * switch have setters, so they can change after loading.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class PlayMarketConfig {
    private String updateUrl;
    private String newWebUrl;
    private boolean enabled;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getNewWebUrl() {
        return newWebUrl;
    }

    public void setNewWebUrl(String newWebUrl) {
        this.newWebUrl = newWebUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
