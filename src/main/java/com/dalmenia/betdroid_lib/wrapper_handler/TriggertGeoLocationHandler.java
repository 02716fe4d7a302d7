package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import geolocation.com.GeoLocationManager;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * TRIGGER_GEO_LOCATION is written nowhere in the first commit: it is taken from the class name.
 * The page asks for a new geolocation check.
 */
public class TriggertGeoLocationHandler extends WebMessageHandler {

    public TriggertGeoLocationHandler(HomeActivityWrapper activity) {
    }

    public boolean isValidCCB(String msg) {
        return false;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"TRIGGER_GEO_LOCATION".equalsIgnoreCase(json.optString("eventName"))) return;
        GeoLocationManager geoLocationManager = BetdroidApplication.instance().getGeoLocationManager();
        if (geoLocationManager != null) {
            geoLocationManager.refreshLocation();
        }
    }
}
