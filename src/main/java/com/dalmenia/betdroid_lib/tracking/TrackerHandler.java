/*
 * Keeps one lazily created instance that forwards device-token registration, country, state and
 * unregistration as text events to BwinOtherLevelsTracker. Events sent before init log whatever
 * endpoint is in the static field at that moment, null unless TrackerUtils has set one. The device
 * token is the handler's only own state.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.prefs.TrackerUtils;

import java.util.Locale;

/**
 * Registers the device, its push token, country and state with the OtherLevels tracker.
 */
public class TrackerHandler {

    private static TrackerHandler instance;

    private String deviceToken;

    public static synchronized TrackerHandler getInstance() {
        if (instance == null) {
            instance = new TrackerHandler();
        }
        return instance;
    }

    /**
     * Restores the endpoint stored by TrackerUtils when none is set yet.
     */
    public void init() {
        Context context = BetdroidApplication.instance();
        // An endpoint already set by TrackerUtils.updateBwinOtherLevelsEndPoint takes precedence
        // over the stored one; a null context leaves the field unchanged.
        if (BwinOtherLevelsTracker.internalOlEndPoint == null && context != null) {
            BwinOtherLevelsTracker.internalOlEndPoint = TrackerUtils.getBwinOtherLevelsEndPoint(context);
        }
    }

    public void registerCountryCode() {
        BetdroidApplication app = BetdroidApplication.instance();
        // The app's country ID is used unless the app is null or the ID is empty; otherwise the
        // default locale's country is used, for example "US" for en_US, which may itself be empty.
        String countryCode = app != null && !TextUtils.isEmpty(app.getCountryID()) ? app.getCountryID() : Locale.getDefault().getCountry();
        BwinOtherLevelsTracker.trackEvent("registerCountryCode:" + countryCode);
    }

    public void unRegister() {
        BwinOtherLevelsTracker.trackEvent("unRegister");
    }

    public void trackUpdateState(String stateCode) {
        BwinOtherLevelsTracker.trackEvent("trackUpdateState:" + stateCode);
    }

    public void registerDeviceWithToken(String token) {
        // Stored before the event, so getDeviceToken returns the latest token, or null before the
        // first registration.
        deviceToken = token;
        BwinOtherLevelsTracker.trackEvent("registerDeviceWithToken:" + token);
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
