/*
 * Handles the page's CCB_INITIALIZED message. It records in the application that the bridge is
 * ready and then lets StateSwitchUtil send its first messages through the container.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * Answers the page's CCB_INITIALIZED with IS_LOGGED_IN and APP_FOREGRND and marks the bridge
 * initialised.
 */
public class CCBInitlizeHandler extends WebMessageHandler {

    private WebContainer webContainer;

    public CCBInitlizeHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        this.webContainer = webContainer;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"CCB_INITIALIZED".equalsIgnoreCase(json.optString("eventName"))) return;
        Logger.i(Logger.Type.Web, "CCB_INITIALIZED");
        // The flag is set before initiateCCB, so code that checks it during the first messages
        // already sees the bridge as ready.
        BetdroidApplication.instance().setCCBInitilized(true);
        StateSwitchUtil.initiateCCB(webContainer);
    }
}
