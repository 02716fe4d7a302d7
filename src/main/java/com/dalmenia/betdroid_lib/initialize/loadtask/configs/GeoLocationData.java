/*
 * Geo-IP result with resolved IP, country name, region code and region name, read both into the
 * Dynacon config and into the single-init document.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class GeoLocationData {
    private String resolvedIP;
    private String countryName;
    private String regionCode;
    private String region;

    public String getResolvedIP() {
        return resolvedIP;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegion() {
        return region;
    }
}
