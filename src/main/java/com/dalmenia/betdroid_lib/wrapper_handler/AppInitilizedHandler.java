package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * APP_INITIALIZED means the lobby page is loaded: the container is marked active and loaded, which
 * ends the splash waits of HomeActivityWrapper, the state-switch one included.
 */
public class AppInitilizedHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;
    private WebContainer webContainer;

    public AppInitilizedHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        mActivity = activity;
        this.webContainer = webContainer;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"APP_INITIALIZED".equalsIgnoreCase(json.optString("eventName"))) return;
        Logger.i(Logger.Type.state_switch, "AppInitilizedHandler-lobbyLoaded");
        webContainer.active = true;
        webContainer.lobbyLoaded = true;
        mActivity.setLobbyLoadedStateSwitch(true);
    }
}
