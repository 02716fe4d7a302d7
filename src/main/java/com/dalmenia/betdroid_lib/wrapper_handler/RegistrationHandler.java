/*
 * Reacts to two registration events from the web container. When the registration screen becomes
 * active, it applies the configured custom user agent to the wrapper's WebView. When
 * POST_REGISTRATION arrives, it clears the stored AppsFlyer registration payload, records that a
 * registration happened, turns fingerprint login off and shows the fast-login dialog. A single
 * message can trigger only one branch in practice, because each branch checks a different
 * eventName.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CustomUserAgentConfig;
import com.dalmenia.betdroid_lib.tracking.WrapperAppsFlyerTracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Utility;

import app.logging.AppLogger;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

public class RegistrationHandler extends WebMessageHandler {

    private HomeActivity mHomeActivity;

    public RegistrationHandler(HomeActivity activity) {
        mHomeActivity = activity;
    }


    public boolean isValidCCB(String msg) {
        return false;
    }

    /**
     * Case-insensitive match on "POST_REGISTRATION". A missing eventName is logged and counts as
     * no match.
     */
    private boolean isRegistrationDone(JSONObject json) {

        boolean isRegistrationDone = false;

        try {
            if( json.getString("eventName").equalsIgnoreCase("POST_REGISTRATION") ) {
                isRegistrationDone = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRegistrationDone;
    }

    private boolean isRegistrationScreenActive(JSONObject json) {

        boolean isActive = false;

        try {
            if( json.getString("eventName").equalsIgnoreCase("Registration_Screen_Active") ) {
                isActive = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isActive;
    }

    @Override
    public void messageFromWeb(JSONObject json) {

        // The user agent is changed only when the config exists and isEnableUserAgent is true. If
        // the activity is not a HomeActivityWrapper, the cast throws and is logged, and the rest
        // of the message is still checked.
        if(isRegistrationScreenActive(json)){
            try {
                HomeActivityWrapper homeActivityWrapper = (HomeActivityWrapper) mHomeActivity;
                if (homeActivityWrapper != null) {
                    CustomUserAgentConfig customUserAgentConfig = AppConfig.instance().getFeaturesConfig().getCustomUserAgentConfig();
                    if (customUserAgentConfig != null && customUserAgentConfig.isEnableUserAgent()) {
                        homeActivityWrapper.webContainer.getWebView().getSettings().setUserAgentString(
                                customUserAgentConfig.getUserAgentValue());
                        AppLogger.logDebug("UA## set1###",
                                homeActivityWrapper.webContainer.getWebView().getSettings().getUserAgentString());
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( isRegistrationDone(json) ) {
            // Fingerprint login is switched off before the fast-login dialog opens, so the dialog
            // sees the new account without fingerprint enabled.
            WrapperAppsFlyerTracker.clearRegistrationPayload();

            Prefs.setRegistration("isRegistration");

            Prefs.setFingerprintLogin(mHomeActivity, false);

            // fast login dlg opening
            Utility.displayFastLoginDlg(mHomeActivity);
        }
    }
}
