/*
 * Handles login-related messages from a web container and decides how to log the user back in.
 * messageFromWeb reacts to three events: a login-screen-active event, an IS_LOGGED_IN event
 * reporting false, and a system logout. Each of them clears the static
 * InterceptorLoginHandler.isLoggedIn flag. It then either resets stored fingerprint settings after
 * a session timeout, shows a fingerprint dialog, or sends stored credentials straight away. The
 * dialog reports back through the listener callbacks, and a successful scan sends the same LOGIN
 * message with the biometric flag set. The touchIDActive field stops a second dialog from opening
 * until one of those callbacks clears it.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.text.TextUtils;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CustomUserAgentConfig;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;
import com.dalmenia.betdroid_lib.login.fingerprint.FingerprintIdentifierDialogFragment;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.kibana.model.KibanaAutoLoginEvent;
import com.dalmenia.kibana.model.KibanaBioMetricEvent;

import app.logging.AppLogger;

import geolocation.com.GeoLocationManager;

import webcontainer.WebContainerHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FastLoginHandler extends WebContainerHandler implements FingerprintIdentifierDialogFragment.Listener {
    private static final String TAG = "LoginFingerIDHandler";
    private HomeActivity mActivity;
    /**
     * Set true when a fingerprint dialog is shown and reset by either authentication callback, so
     * repeated web messages don't stack dialogs.
     */
    private boolean touchIDActive;

    public FastLoginHandler(HomeActivity activity) {
        mActivity = activity;
    }

    /**
     * Shows the dialog only when all five hold: not logged in, fingerprint enabled, fingerprint
     * login chosen in prefs, stored credentials present, and no dialog already open.
     */
    private void checkFingerIdAccess() {
        Fingerprint fingerprint = Fingerprint.instance();
        // This local shadows the field of the same name; the field is read below as
        // this.touchIDActive.
        boolean touchIDActive = fingerprint.isEnabled();
        boolean touchIdEnabled = Prefs.isFingerprintLogin(mActivity);
        boolean isCookieAvailable = AutoLoginHelper.getInstance().hasCredentials();
        // Show the fingerprint dialog only when logged out and no dialog is already active
        if (!InterceptorLoginHandler.isLoggedIn
                && touchIDActive && touchIdEnabled && isCookieAvailable && !this.touchIDActive) {
            FingerprintIdentifierDialogFragment dialog = new FingerprintIdentifierDialogFragment();
            dialog.setListener(this);
            dialog.show(mActivity);
            this.touchIDActive = true;
        }
    }

    /**
     * Sends nothing if no in-memory credentials exist or no web container callback is attached;
     * isBioEnabled is true only when called after a fingerprint success.
     */
    private void doAutoLogin(boolean isBioEnabled) {
        Tuple.AB credentialPair = AutoLoginHelper.getInstance().getInMemoryCredentials();
        if (credentialPair != null && getWebContainerCallback() != null) {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("username", credentialPair.a);
            eventData.put("password", credentialPair.b);
            eventData.put("isTouchIDEnabled", isBioEnabled);
            // The birth date is included only when prefs hold a non-empty value.
            String dob = Prefs.getDateOfBirth(mActivity);
            if (!TextUtils.isEmpty(dob)) {
                eventData.put("birthDate", dob);
            }
            // send the login request to the web container
            getWebContainerCallback().send(CCBConstants.getFormattedCCBJson("LOGIN", eventData));
        }
    }

    /**
     * Returns true only for IS_LOGGED_IN whose parameters.isLoggedIn is false; a missing key or
     * wrong type throws and yields false.
     */
    private boolean isLoggedInEvent(JSONObject message) {
        try {
            return (
                    (message.getString("eventName").equalsIgnoreCase("IS_LOGGED_IN"))
                            &&
                            (message.getJSONObject("parameters").getBoolean("isLoggedIn") !=
                                    true));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isLoginScreenActive(JSONObject message) {
        try {
            return (
                    (message.getString("eventName").equalsIgnoreCase("Login_Screen_Active"))
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches only a LOGOUT event whose parameters.systemLogout is true.
     */
    private boolean isSessionLogout(JSONObject message) {
        try {
            return (
                    (message.getString("eventName").equalsIgnoreCase("LOGOUT"))
                            &&
                            (message.getJSONObject("parameters").getBoolean("systemLogout"))
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void messageFromWeb(JSONObject message) {
        if (isLoginScreenActive(message) ||
                isLoggedInEvent(message) || isSessionLogout(message)) {
            // Logout returns here, outside the later try, so the finally block does not reset the
            // opened-login-page flag for it.
            if (isSessionLogout(message)) {
                InterceptorLoginHandler.isLoggedIn = false;
                return;
            } else {
                try {
                    if (isLoginScreenActive(message)) {
                        InterceptorLoginHandler.isLoggedIn = false;
                        // If the activity is not a HomeActivityWrapper, the cast throws and the
                        // catch below skips the user agent and location steps.
                        HomeActivityWrapper currentWrapper = (HomeActivityWrapper) mActivity;
                        if (currentWrapper != null) {
                            CustomUserAgentConfig customUserAgentConfig = AppConfig.instance().getFeaturesConfig().getCustomUserAgentConfig();
                            if (customUserAgentConfig != null && customUserAgentConfig.isEnableUserAgent()) {
                                currentWrapper.webContainer.getWebView().getSettings().setUserAgentString(customUserAgentConfig.getUserAgentValue());
                                AppLogger.logDebug("UA## set1###", currentWrapper.webContainer.getWebView().getSettings().getUserAgentString());
                            }

                        }
                        GeoLocationManager geoLocationManager = BetdroidApplication.instance().getGeoLocationManager();
                        if (geoLocationManager != null) {
                            geoLocationManager.refreshLocation();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // The fingerprint path is taken only if the login page was not opened through the
                // helper, the brand enables touch ID, and the user opted in.
                if (!AutoLoginHelper.getInstance().isOpenedLoginPage() && AppConfig.instance().getFeaturesConfig().isEnableTouchID() && Prefs.isFingerprintLogin(mActivity)) {
                    // A timeout of 0 or less disables expiry; otherwise an expired session turns
                    // off fingerprint login and clears the last login time and the
                    // don't-show-again choice.
                    if (AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() > 0 &&
                            Utility.isAutoLoginSessionTimeOut(mActivity)) {
                        Prefs.setFingerprintLogin(mActivity,false);
                        Prefs.clearlastLoginTime(mActivity);
                        Prefs.dontShowAgainEnabled(mActivity, false);
                    } else {
                        if (mActivity != null) {
                            HomeActivityWrapper wrapper = (HomeActivityWrapper) mActivity;
                            // This return is inside the try, so the finally still resets the
                            // opened-login-page flag.
                            if (wrapper.getIdleTimeOutDialog() != null && wrapper.getIdleTimeOutDialog().isShowing()) {
                                return;
                            }
                            checkFingerIdAccess();
                        } else {
                            checkFingerIdAccess();
                        }
                    }
                } else if (AppConfig.instance().getFeaturesConfig().isEnableAutoLogin() && Prefs.isAutoLogin(mActivity) && !isLoginScreenActive(message)) {
                    KibanaAutoLoginEvent.getInstance().setEnable("true");
                    System.out.println("#@finger-" + AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout());

                    doAutoLogin(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every non-logout message handled here, so the opened-login-page flag
                // affects only one message.
                AutoLoginHelper.getInstance().setOpenedLoginPage(false);
            }
        }

    }

    /**
     * Always returns false, whatever the name.
     */
    public boolean isValidCCB(String ccbName) {
        return false;
    }

    @Override
    public void onAuthenticationSuccess() {
        KibanaBioMetricEvent.getInstance().setAuthenticationStatus("true");
        KibanaBioMetricEvent.getInstance().setEnable("true");
        KibanaBioMetricEvent.getInstance().setIsBioMetricSupported("true");
        doAutoLogin(true);
        // Cleared after the login request is sent, so a later message can open a new dialog.
        touchIDActive = false;

    }

    @Override
    public void onAuthenticationError(int errMsgId) {
        // Clearing the flag lets the next qualifying web message show the dialog again.
        touchIDActive = false;
        AppLogger.logDebug(TAG, "onAuthenticationError() called with: " + "errMsgId = [" + errMsgId + "]");
    }

    @Override
    public void onOpenLoginPage(final String url) {
        // Passes the given string unchanged to the web container, with no null check on the
        // callback.
        getWebContainerCallback().send(url);
    }

}
