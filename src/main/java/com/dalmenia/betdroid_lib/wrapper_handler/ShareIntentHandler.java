package com.dalmenia.betdroid_lib.wrapper_handler;

import android.content.Intent;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * SHARE_INTENT is written nowhere in the first commit: it is taken from the class name.
 * Opens the share sheet under request code 7; HomeActivityWrapper answers its OK with
 * BetSharedSuccessfully through this handler's callback.
 */
public class ShareIntentHandler extends WebMessageHandler {

    public static final int SHARE_REQUEST_CODE = 7;

    private static ShareIntentHandler instance;
    private HomeActivity mActivity;

    public static ShareIntentHandler getInstance(HomeActivity activity) {
        if (instance == null) {
            instance = new ShareIntentHandler();
        }
        instance.mActivity = activity;
        return instance;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"SHARE_INTENT".equalsIgnoreCase(json.optString("eventName"))) return;
        JSONObject params = json.optJSONObject("parameters");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, params == null ? "" : params.optString("text"));
        mActivity.startActivityForResult(Intent.createChooser(send, null), SHARE_REQUEST_CODE);
    }
}
