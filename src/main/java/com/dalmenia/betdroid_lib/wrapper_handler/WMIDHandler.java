package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * WMID is written nowhere in the first commit: it is taken from the class name.
 * Sets BetdroidApplication.isHandleWmid, so that WrapperUrlLoadingHandler keeps the MitID pages
 * (shown with the address-bar header) in the WebView.
 */
public class WMIDHandler extends WebMessageHandler {

    public WMIDHandler(HomeActivityWrapper activity, WebContainer webContainer) {
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"WMID".equalsIgnoreCase(json.optString("eventName"))) return;
        BetdroidApplication.instance().isHandleWmid = true;
    }
}
