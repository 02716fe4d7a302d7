package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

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

    public boolean isValidCCB(String msg) {
        return false;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"PASSWORD_UPDATE".equalsIgnoreCase(json.optString("eventName"))
                || Prefs.getEncryptedUserCredentials(mActivity) == null) return;
        try {
            String password = json.getJSONObject("parameters").getString("password");
            String username = AutoLoginHelper.getInstance().getInMemoryCredentials().username;
            CryptUtil.generateKeyIfNeed();
            Prefs.setEncryptedUserCredentials(mActivity, CryptUtil.encrypt(CryptUtil.packStrings(username, password)));
            AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
