/*
 * A WebView that receives connection events and passes them on through setNetworkAvailable, so
 * pages inside it see the change as online and offline events.
 */
package com.dalmenia.betdroid_lib.web;

import android.app.Activity;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.util.NetworkManager;

public class BaseWebView extends WebView implements NetworkManager.ConnectionListener {

    public BaseWebView(Activity activity) {
        super(activity);
    }

    @Override
    public void onConnected() {
        setNetworkAvailable(true);
    }

    @Override
    public void onDisconnected() {
        setNetworkAvailable(false);
    }

    /** Opens the package-private AbstractWebViewClient to clients in other packages. */
    public static class Client extends AbstractWebViewClient {
    }
}
