package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * TRACKING_EVENT is written nowhere in the first commit: it is taken from the class name.
 * Its parameters go to the native trackers.
 */
public class TrackingEventHandler extends WebMessageHandler {

    public TrackingEventHandler(HomeActivityWrapper activity) {
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"TRACKING_EVENT".equalsIgnoreCase(json.optString("eventName"))) return;
        Tracker.trackEvent(json.optJSONObject("parameters"));
    }
}
