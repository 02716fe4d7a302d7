/*
 * Checks whether Google Play services is usable. When the problem is one the user can resolve, it
 * shows the system's dialog with the activity passed in. A single lazily created instance holds
 * the application context.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.EnablePlayServicesUpdate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks the installed Google Play services and, when the user can fix it, shows the system's
 * update prompt.
 */
public class PlayservicesUpdateHelper {

    /**
     * The activity receives this request code in onActivityResult after the Play services dialog
     * closes.
     */
    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;

    private static PlayservicesUpdateHelper instance;

    private final Context context;

    private PlayservicesUpdateHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one stored; later contexts are ignored.
     */
    public static synchronized PlayservicesUpdateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlayservicesUpdateHelper(context);
        }
        return instance;
    }

    public void checkPlayServicesVersion(EnablePlayServicesUpdate config, Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(context);
        Logger.i(Logger.Type.other, "play services status " + result + ", enabled " + config.isEnablePlayServices());
        // Nothing is shown when services are available or when the error is not one the user can
        // resolve.
        if (result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)) {
            Dialog dialog = availability.getErrorDialog(activity, result, PLAY_SERVICES_REQUEST_CODE);
            // getErrorDialog can return null, and in that case nothing is shown.
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
