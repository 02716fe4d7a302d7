package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * LOGIN_FAIL is written nowhere in the first commit: it is taken from the class name.
 * A failed web login makes the stored credentials stale: they are forgotten, with fingerprint login.
 */
public class LoginFailHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;

    public LoginFailHandler(HomeActivityWrapper activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"LOGIN_FAIL".equalsIgnoreCase(json.optString("eventName"))) return;
        Prefs.setEncryptedUserCredentials(mActivity, null);
        Prefs.setFingerprintLogin(mActivity, false);
        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        Authorize.instance().notifyLoginFail();
    }
}
