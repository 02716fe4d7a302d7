package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * TRIGGER_GEO_LOCATION is written nowhere in the first commit: it is taken from the class name.
 * The page asks for a new geolocation check; the first one creates the app's geolocation manager.
 */
public class TriggertGeoLocationHandler extends WebMessageHandler {

    private final HomeActivityWrapper activity;

    public TriggertGeoLocationHandler(HomeActivityWrapper activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"TRIGGER_GEO_LOCATION".equalsIgnoreCase(json.optString("eventName"))) return;
        BetdroidApplication app = BetdroidApplication.instance();
        if (app.getGeoLocationManager() == null) {
            app.initGeoLocationManager(activity);
        }
        app.getGeoLocationManager().refreshLocation();
    }
}
