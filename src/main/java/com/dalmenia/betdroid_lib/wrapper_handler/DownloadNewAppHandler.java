package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * DOWNLOAD_NEW_APP is written nowhere in the first commit: it is taken from the class name.
 * Opens the configured update URL (the store page of the new app).
 */
public class DownloadNewAppHandler extends WebMessageHandler {

    public DownloadNewAppHandler(HomeActivityWrapper activity) {
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"DOWNLOAD_NEW_APP".equalsIgnoreCase(json.optString("eventName"))) return;
        try {
            ActivityHelper.openPlayStore();
        } catch (Exception e) {
            Logger.e(Logger.Type.Exception, "DOWNLOAD_NEW_APP: " + e);
        }
    }
}
