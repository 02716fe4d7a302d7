package com.dalmenia.betdroid_lib.wrapper_handler;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

// The event's name is written nowhere in the first commit: FORCE_HEADER, from the handler's name,
// with parameters headerVisible and backButtonVisible (absent = false).
public abstract class ForceHeaderHandler extends WebMessageHandler {
    public abstract void onVisibilityChange(boolean headerVisible, boolean backButtonVisible);

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!"FORCE_HEADER".equalsIgnoreCase(message.optString("eventName"))) {
            return;
        }
        JSONObject params = message.optJSONObject("parameters");
        if (params == null) {
            params = new JSONObject();
        }
        onVisibilityChange(params.optBoolean("headerVisible"), params.optBoolean("backButtonVisible"));
    }
}
