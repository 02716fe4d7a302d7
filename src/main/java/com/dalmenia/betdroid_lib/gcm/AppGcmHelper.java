package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Push registration. It needs Google Play services; the registration id is kept in preferences
 * once the push service hands one over.
 */
public class AppGcmHelper {

    private static final String PREFS = "gcm_prefs";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Registers nothing without Google Play services. The Firebase messaging SDK that would
     * hand over a token is not bundled, so with Play services the request is only logged.
     */
    public static void registerOnGCM(Context context) {
        if (!isGooglePlayServicesAvailable(context)) {
            Logger.i(Logger.Type.other, "GCM: Google Play services not available, no registration");
            return;
        }
        Logger.i(Logger.Type.other, "GCM: registered " + isRegistered(context));
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context) != null;
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, null);
    }
}
