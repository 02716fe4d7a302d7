/*
 * Builds the JSON strings sent to the page over the bridge: an eventName plus a parameters object.
 * deviceFingerPrintInfo fills the parameters with device and WebView details and reuses
 * getFormattedCCBJson.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.os.Build;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCBConstants {

    /** {"eventName":eventName,"parameters":{...}}; null params give empty parameters. */
    public static String getFormattedCCBJson(String eventName, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", eventName);
            json.put("parameters", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            Logger.e(Logger.Type.Web, "getFormattedCCBJson " + eventName + ": " + e);
        }
        return json.toString();
    }

    /**
     * Fills a LinkedHashMap with platform, build details, the Android id, the WebView's user agent
     * and the caller's info, then wraps it under the given event name.
     */
    public static String deviceFingerPrintInfo(String name, WebView webView, String info) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("platform", "Android");
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceId", SystemHelper.getAndroidId(webView.getContext()));
        params.put("userAgent", webView.getSettings().getUserAgentString());
        params.put("info", info);
        return getFormattedCCBJson(name, params);
    }
}
