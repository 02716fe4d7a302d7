package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * FEATURE_LOADED is written nowhere in the first commit: it is taken from the class name.
 * The page reports itself active, which ends the splash wait of HomeActivityWrapper.
 */
public class FeatureloadedHandler extends WebMessageHandler {

    private WebContainer webContainer;

    public FeatureloadedHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        this.webContainer = webContainer;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"FEATURE_LOADED".equalsIgnoreCase(json.optString("eventName"))) return;
        Logger.i(Logger.Type.Performancre, "FEATURE_LOADED");
        webContainer.active = true;
    }
}
