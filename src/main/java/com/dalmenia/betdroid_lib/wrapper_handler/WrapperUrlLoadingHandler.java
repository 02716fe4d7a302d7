/*
 * Decides, for each navigation the WebView reports, whether the WebView loads it itself or hands
 * it to another app. One shared instance is reused, and each getInstance call rebinds it to the
 * latest activity, which is then used to start outside intents. An http or https URL stays in the
 * WebView when the application flags a WMID flow, when AppHelper does not mark it as blocked, or
 * when its host is a deep-link host.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.gcm.DeepLinkHandler;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebContainer;

import java.util.Arrays;
import java.util.List;

/**
 * The WebView keeps web pages of the known and deep-link hosts (all web pages while a WMID flow
 * is handled) and in-page schemes; every other URL goes to the app that handles it.
 */
public class WrapperUrlLoadingHandler implements WebContainer.UrlOverrideListener {

    private static final List<String> IN_PAGE_SCHEMES = Arrays.asList("about", "data", "blob", "javascript");

    private static WrapperUrlLoadingHandler instance;
    private HomeActivityWrapper mActivity;

    public static WrapperUrlLoadingHandler getInstance(HomeActivityWrapper activity, WebContainer webContainer) {
        if (instance == null) {
            instance = new WrapperUrlLoadingHandler();
        }
        instance.mActivity = activity;
        return instance;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // A URL with no scheme, such as "page.html", gives null here and so an empty string, which
        // matches no in-page scheme and is not web, so it goes to the outside-app branch.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        boolean web = scheme.equals("http") || scheme.equals("https");
        if (IN_PAGE_SCHEMES.contains(scheme)
                || (web && (BetdroidApplication.instance().isHandleWmid || !AppHelper.isVanillaBlocked(url) || DeepLinkHandler.getInstance().isDeepLinkHost(uri.getHost())))) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        try {
            // ACTION_VIEW lets Android choose the handling app, so a tel: or mailto: link opens
            // the dialer or a mail app.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Logger.e(Logger.Type.Web, "no app for " + url);
        }
        // True is returned even when no app was found, so the WebView never loads such a URL.
        return true;
    }
}
