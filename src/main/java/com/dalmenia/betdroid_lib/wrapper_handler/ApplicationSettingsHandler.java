/*
 * Handles JSON messages from the web container about application settings. Every message is first
 * checked for a sensitive-page event, which updates two cached flags that persist between
 * messages. A GET_APPLICATION_SETTINGS request is answered with SET_APPLICATION_SETTINGS, built
 * from Prefs for each enabled feature. An UPDATE_APPLICATION_SETTINGS message writes the given
 * preferences and may echo the cached sensitivity flags back. It may also store encrypted
 * credentials or show the touch-ID auto-clear dialog, and it then refreshes the local database.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.os.Bundle;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.data.BwinProvider;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.TouchIdAutoClearDialogFragment;
import com.dalmenia.kibana.model.KibanaAutoLoginEvent;
import com.dalmenia.kibana.model.KibanaBioMetricEvent;

import webcontainer.WebMessageHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSettingsHandler extends WebMessageHandler {
    private HomeActivity homeActivity;
    /**
     * Event names for the request, the reply and the update; they are matched case-insensitively.
     */
    public static final String GET_APPLICATION_SETTINGS = "GET_APPLICATION_SETTINGS";
    public static final String SET_APPLICATION_SETTINGS = "SET_APPLICATION_SETTINGS";
    public static final String UPDATE_APPLICATION_SETTINGS = "UPDATE_APPLICATION_SETTINGS";
    /**
     * Parameter keys shared by the reply payload and the update payload.
     */
    public static final String KEEP_ME_SIGNED_IN_ENABLED = "keepMeSignedInEnabled";
    public static final String SLIDER_GAMES_ENABLED = "sliderGamesEnabled";
    public static final String IS_TOUCH_IDLOGIN_ENABLED = "isTouchIDLoginEnabled";
    public static final String DEVICE_TOUCH_SUPPORTED = "deviceTouchSupported";

    /**
     * Cached from the most recent sensitive-page event; both flags stay false until such an event
     * sets them.
     */
    private boolean notificationSensitive;
    private boolean sliderGameSensitive;

    public ApplicationSettingsHandler(HomeActivity pHomeActivity) {
        homeActivity = pHomeActivity;
    }

    /**
     * Always returns false, whatever the input.
     */
    public boolean isValidCCB(String ccb) {
        return false;
    }

    private void parseSensitiveEvent(JSONObject jsonObject) {
        try {
            // Both spellings are accepted, case-insensitively. A missing "eventName" throws a
            // JSONException, which is caught and printed here, so messageFromWeb still continues.
            if (jsonObject.getString("eventName").equalsIgnoreCase("SensitivePage")
                    || jsonObject.getString("eventName").equalsIgnoreCase("SENSITIVE_PAGE")) {
                JSONObject innerJsonObject = jsonObject.getJSONObject("parameters");
                // Each flag changes only when its key is present. For example, parameters
                // {"isSensitiveForSliderGames":true} set sliderGameSensitive and leave
                // notificationSensitive at its previous value.
                if (innerJsonObject.has("isSensitiveForPushNotifications")) {
                    notificationSensitive = innerJsonObject.getBoolean("isSensitiveForPushNotifications");
                }
                if (innerJsonObject.has("isSensitiveForSliderGames")) {
                    sliderGameSensitive = innerJsonObject.getBoolean("isSensitiveForSliderGames");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        try {
            // Runs for every message before dispatch, so the cached flags are current for the
            // SENSITIVE_EVENT built below.
            parseSensitiveEvent(message);
            if (message.getString("eventName").equalsIgnoreCase(GET_APPLICATION_SETTINGS)) {
                Map<String, Object> messageMap = new HashMap<>();
                // A key is added only when its feature is available. When auto-login is disabled,
                // for example, the reply omits keepMeSignedInEnabled instead of sending false.
                if (BetdroidApplication.instance().hasPossibilityToPlaySliderGame()) {
                    messageMap.put(SLIDER_GAMES_ENABLED, Prefs.isSliderGameEnabled(homeActivity));
                }
                if(AppConfig.instance().getFeaturesConfig().isEnableAutoLogin()){
                    messageMap.put(KEEP_ME_SIGNED_IN_ENABLED, Prefs.isAutoLogin(homeActivity));
                }
                if (AppConfig.instance().getFeaturesConfig().isEnableTouchID()) {
                    messageMap.put(DEVICE_TOUCH_SUPPORTED, Fingerprint.instance().isEnabled());
                    messageMap.put(IS_TOUCH_IDLOGIN_ENABLED, Prefs.isFingerprintLogin(homeActivity));
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", SET_APPLICATION_SETTINGS);
                jsonObject.put("parameters", new JSONObject(messageMap));
                // The callback is not null-checked here; a null callback makes this throw, the
                // generic catch below handles it, and no reply is sent.
                getWebContainerCallback().sendMessage(jsonObject.toString());
            }
            if (message.getString("eventName").equalsIgnoreCase(UPDATE_APPLICATION_SETTINGS)) {

                // A missing "parameters" throws a JSONException and a non-object value throws a
                // ClassCastException. Both are caught at the end of the method, and the update is
                // skipped.
                JSONObject jsonObjectParam = (JSONObject) message.get("parameters");
                // Because isFromLogin is cleared here, the !isFromLogin() condition for the dialog
                // below always passes on this path.
                homeActivity.setFromLogin(false);
                if (jsonObjectParam.has(SLIDER_GAMES_ENABLED)) {
                    Prefs.setSliderGameEnabled(homeActivity, jsonObjectParam.getBoolean(SLIDER_GAMES_ENABLED));
                    if (getWebContainerCallback() != null) {
                        // Sent only when the slider setting is part of the update. It echoes the
                        // cached flags and marks isFromServer as false.
                        getWebContainerCallback().sendEvent("{ \"eventName\": \"SENSITIVE_EVENT\", " +
                                "\"parameters\": { \"isSensitiveForPushNotifications\":" + notificationSensitive + ", " +
                                "\"isSensitiveForSliderGames\":" + sliderGameSensitive + ", \"isFromServer\": false } }");
                    }
                }
                if (jsonObjectParam.has(KEEP_ME_SIGNED_IN_ENABLED)) {
                    Prefs.setAutoLogin(homeActivity, jsonObjectParam.getBoolean(KEEP_ME_SIGNED_IN_ENABLED));
                    try {
                        // The analytics value is the string "true" or "false".
                        KibanaAutoLoginEvent.getInstance().setEnable(String.valueOf(jsonObjectParam.getBoolean(KEEP_ME_SIGNED_IN_ENABLED)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectParam.has(IS_TOUCH_IDLOGIN_ENABLED)) {
                    try {
                        Prefs.setFingerprintLogin(homeActivity, jsonObjectParam.getBoolean(IS_TOUCH_IDLOGIN_ENABLED));
                        // Credentials are encrypted and stored only when fingerprint login is now
                        // on and nothing is stored yet.
                        if( Prefs.isFingerprintLogin(homeActivity) && Prefs.getEncryptedUserCredentials(homeActivity) == null ) {
                            saveCredentailsEnablingtouchId();
                        }
                        KibanaBioMetricEvent kibanaBioMetricEvent = KibanaBioMetricEvent.getInstance();
                        // The analytics event records both the requested setting and whether the
                        // device fingerprint feature is enabled.
                        kibanaBioMetricEvent.setEnable(String.valueOf(jsonObjectParam.getBoolean(IS_TOUCH_IDLOGIN_ENABLED)));
                        kibanaBioMetricEvent.setIsBioMetricSupported(String.valueOf(Fingerprint.instance().isEnabled()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The dialog appears only when the update enables fingerprint login, the
                        // last login time is not "0", the update is not from login, and the
                        // timeout is positive. It is not shown if the activity already holds a
                        // dialog, nor while the user's "Don't show again" is set.
                        if (jsonObjectParam.getBoolean(IS_TOUCH_IDLOGIN_ENABLED)
                                && !Prefs.getLastLoginDateTime(homeActivity).equalsIgnoreCase("0")
                                && !homeActivity.isFromLogin() && AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() > 0
                                && !Prefs.isDontShowAgainEnabled(homeActivity))
                            {
                            // The activity keeps the dialog instance, so while one is stored a
                            // later update does not create a second dialog.
                            if (homeActivity.getTouchIdAutoClearDialogFragment() == null) {
                                homeActivity.setTouchIdAutoClearDialogFragment(new TouchIdAutoClearDialogFragment());
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "settings");
                                homeActivity.getTouchIdAutoClearDialogFragment().setArguments(bundle);
                                homeActivity.getTouchIdAutoClearDialogFragment().show(homeActivity.getSupportFragmentManager(), "fragmentnote");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The database is refreshed after every update message, even one that has none of
                // the known keys.
                BwinProvider.getInstance().refreshLocalDB(homeActivity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the key if needed, then stores credentials only when a key exists and the in-memory
     * password is non-null. Username and password are packed into one string before encryption.
     */
    private void saveCredentailsEnablingtouchId() {
        CryptUtil.generateKeyIfNeed();
        if (CryptUtil.hasKey() && AutoLoginHelper.getInstance().getInMemoryCredentials().password != null) {
            String packedString = CryptUtil.packStrings(AutoLoginHelper.getInstance().getInMemoryCredentials().username, AutoLoginHelper.getInstance().getInMemoryCredentials().password);
            String encryptedString = CryptUtil.encrypt(packedString);
            Prefs.setEncryptedUserCredentials(homeActivity, encryptedString);
        }
    }
}
