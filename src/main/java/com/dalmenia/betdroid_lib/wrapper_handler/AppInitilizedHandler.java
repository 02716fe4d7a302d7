package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * APP_INITIALIZED means the lobby page is loaded (WebContainer marks itself active): this marks it
 * for the state-switch wait of HomeActivityWrapper.
 */
public class AppInitilizedHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;

    public AppInitilizedHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        mActivity = activity;
    }

    public boolean isValidCCB(String msg) {
        return false;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"APP_INITIALIZED".equalsIgnoreCase(json.optString("eventName"))) return;
        Logger.i(Logger.Type.state_switch, "AppInitilizedHandler-lobbyLoaded");
        mActivity.setLobbyLoadedStateSwitch(true);
    }
}
