/*
 * A switch plus the user agent string to use when it is on; absent fields read false or null.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class CustomUserAgentConfig {
    private boolean enableUserAgent;
    private String userAgentValue;

    public boolean isEnableUserAgent() {
        return enableUserAgent;
    }

    public String getUserAgentValue() {
        return userAgentValue;
    }
}
