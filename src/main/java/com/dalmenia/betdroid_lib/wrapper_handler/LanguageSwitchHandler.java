package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.util.Logger;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * LANGUAGE_SWITCH is written nowhere in the first commit: it is taken from the class name.
 * Stores the page's new language and applies it to the app's locale.
 */
public class LanguageSwitchHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;

    public LanguageSwitchHandler(HomeActivityWrapper activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"LANGUAGE_SWITCH".equalsIgnoreCase(json.optString("eventName"))) return;
        try {
            String language = json.getJSONObject("parameters").getString("language");
            Logger.i(Logger.Type.other, "language switch to " + language);
            Prefs.setLanguage(mActivity, language);
            BwinLanguage.updateLocale(BetdroidApplication.instance());
            BwinLanguage.updateLocale(mActivity);
        } catch (Exception e) {
            Logger.e(Logger.Type.Exception, "LANGUAGE_SWITCH: " + e);
        }
    }
}
