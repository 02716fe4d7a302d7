package com.dalmenia.betdroid_lib.gcm;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * Opens a launch intent's deep link in the WebView when its host is one of the deep-link hosts
 * Prefs stores. It is an observer only to get the container callback that loads the URL.
 */
public class DeepLinkHandler extends WebMessageHandler {

    private static DeepLinkHandler instance;

    public static DeepLinkHandler getInstance(HomeActivity activity) {
        return getInstance();
    }

    public static DeepLinkHandler getInstance() {
        if (instance == null) {
            instance = new DeepLinkHandler();
        }
        return instance;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
    }

    public boolean isDeepLinkHost(String host) {
        if (host == null) return false;
        for (String deepLinkHost : Prefs.getDeepLinkHosts(BetdroidApplication.instance())) {
            if (!TextUtils.isEmpty(deepLinkHost) && host.contains(deepLinkHost)) return true;
        }
        return false;
    }

    public void handleDeepLinkData(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !isDeepLinkHost(uri.getHost()) || getWebContainerCallback() == null) return;
        Logger.i(Logger.Type.Web, "deep link " + uri);
        getWebContainerCallback().loadUrl(uri.toString());
    }
}
