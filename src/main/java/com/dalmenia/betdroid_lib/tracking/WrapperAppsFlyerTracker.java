package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * AppsFlyer attribution and deferred deep links. The AppsFlyer SDK is not bundled, so no deep
 * link or registration payload ever arrives.
 */
public class WrapperAppsFlyerTracker {

    private static WrapperAppsFlyerTracker instance;

    public static synchronized WrapperAppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new WrapperAppsFlyerTracker();
        }
        return instance;
    }

    public void init(Context context, String devKey) {
        Logger.i(Logger.Type.appsflyer, "init, dev key set: " + (devKey != null));
    }

    public static void handleMainActivityOnCreate(String currency) {
        Logger.i(Logger.Type.appsflyer, "main activity created, currency " + currency);
    }

    public static String getDeepLinkUrlFromAppsFlyer() {
        return null;
    }

    public static void clearRegistrationPayload() {
    }
}
