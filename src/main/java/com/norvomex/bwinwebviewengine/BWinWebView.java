/*
 * A WebView that turns on JavaScript and DOM storage when it is constructed, so every instance can
 * run page scripts and use localStorage.
 */
package com.norvomex.bwinwebviewengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BWinWebView extends WebView {

    /**
     * Silences the lint warning about enabling JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public BWinWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
