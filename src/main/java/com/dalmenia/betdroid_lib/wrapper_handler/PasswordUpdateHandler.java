package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * PASSWORD_UPDATE is written nowhere in the first commit: it is taken from the class name.
 * Re-encrypts the stored credentials with the new password, when credentials are stored.
 */
public class PasswordUpdateHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;

    public PasswordUpdateHandler(HomeActivityWrapper activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"PASSWORD_UPDATE".equalsIgnoreCase(json.optString("eventName"))
                || Prefs.getEncryptedUserCredentials(mActivity) == null) return;
        try {
            String password = json.getJSONObject("parameters").getString("password");
            AutoLoginHelper helper = AutoLoginHelper.getInstance();
            helper.setInMemoryCredentials(helper.getInMemoryCredentials().username, password);
            helper.saveCredentials(mActivity);
        } catch (Exception e) {
            Logger.e(Logger.Type.Exception, "PASSWORD_UPDATE: " + e);
        }
    }
}
