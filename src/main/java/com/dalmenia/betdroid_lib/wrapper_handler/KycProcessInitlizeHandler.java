package com.dalmenia.betdroid_lib.wrapper_handler;

import android.content.Intent;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.ui.activity.SelfStandingWebViewActivity;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * KYC_PROCESS_INITIALIZE is written nowhere in the first commit: it is taken from the class name.
 * Opens the KYC page; the result (request 1074, extra "kyc_url") is loaded by HomeActivityWrapper.
 */
public class KycProcessInitlizeHandler extends WebMessageHandler {

    public static final int KYC_REQUEST_CODE = 1074;

    private HomeActivityWrapper mActivity;

    public KycProcessInitlizeHandler(HomeActivityWrapper activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"KYC_PROCESS_INITIALIZE".equalsIgnoreCase(json.optString("eventName"))) return;
        JSONObject params = json.optJSONObject("parameters");
        Intent intent = new Intent(mActivity, SelfStandingWebViewActivity.class);
        intent.putExtra("urlContent", params == null ? "" : params.optString("url"));
        intent.putExtra("titleContent", "");
        intent.putExtra("requestContent", "");
        mActivity.startActivityForResult(intent, KYC_REQUEST_CODE);
    }
}
