/*
 * Robolectric shadow of WebView that records, in static lists shared by every WebView, each JSON
 * message the app passes into the page through evaluateJavascript and each URL given to loadUrl,
 * and echoes each as one line through out. reset clears both lists and silences out, so
 * StadiumStateTest calls it before each test.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The web page's side of the WebView: records each message the app sends to the page
 * (window.postMessage, or to the cashier frames of the page) and each URL the WebView is asked to load.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    private static final String POST = "window.postMessage(";
    private static final String CASHIER = "contentWindow.postMessage(m,'*');})(";
    public static final List<String> sent = new ArrayList<>();
    public static final List<String> loaded = new ArrayList<>();
    public static Consumer<String> out = line -> { };

    public static void reset() {
        sent.clear();
        loaded.clear();
        out = line -> { };
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        loaded.add(url);
        out.accept("LOAD " + url);
        super.loadUrl(url, headers);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The message must follow the marker as a quoted JSON string literal: for
        // window.postMessage("{\"a\":1}",'*') at is 19 and nextValue unquotes it to {"a":1},
        // ignoring what follows.
        int at = script.startsWith(POST) ? POST.length() : script.contains(CASHIER) ? script.indexOf(CASHIER) + CASHIER.length() : -1;
        if (at >= 0) {
            try {
                String json = (String) new JSONTokener(script.substring(at)).nextValue();
                sent.add(json);
                out.accept("SEND " + JsonParser.parseString(json)); // one line
            } catch (JSONException e) {
                throw new IllegalStateException(script, e);
            }
        }
        // Recording comes first; the call still reaches Robolectric's ShadowWebView.
        super.evaluateJavascript(script, callback);
    }
}
