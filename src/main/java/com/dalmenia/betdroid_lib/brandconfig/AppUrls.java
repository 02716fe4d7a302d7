/*
 * Holds the one shared PortalUrls that portal() returns.
 */
package com.dalmenia.betdroid_lib.brandconfig;

public class AppUrls {
    private static final PortalUrls PORTAL = new PortalUrls();

    public static PortalUrls portal() {
        return PORTAL;
    }
}
