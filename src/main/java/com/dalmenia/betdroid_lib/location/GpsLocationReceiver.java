/*
 * Broadcast receiver that reacts to location provider changes. It ignores any other action and
 * re-checks whether location service is on for the activity it holds. Then it hides both location
 * dialogs when service is on, or shows the service dialog when it is off. The activity and both
 * dialogs are fixed at construction.
 */
package com.dalmenia.betdroid_lib.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Shows the location-service dialog when location is switched off, and closes the location
 * dialogs when it is switched on again.
 */
public class GpsLocationReceiver extends BroadcastReceiver {

    private final Activity activity;
    private final AlertDialog locationServiceInfoDialog;
    private final AlertDialog locationServiceDialog;

    public GpsLocationReceiver(Activity activity, AlertDialog locationServiceInfoDialog, AlertDialog locationServiceDialog) {
        this.activity = activity;
        this.locationServiceInfoDialog = locationServiceInfoDialog;
        this.locationServiceDialog = locationServiceDialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Leaves other actions alone if the receiver is registered for more than one.
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // Reads the current state instead of the intent, since the broadcast only says that
        // providers changed.
        boolean enabled = ActivityHelper.isLocationServiceEnabled(activity);
        Logger.i(Logger.Type.Location, "location providers changed, enabled: " + enabled);
        if (enabled) {
            ActivityHelper.dismissWithCheck(locationServiceInfoDialog);
            ActivityHelper.dismissWithCheck(locationServiceDialog);
        } else {
            // Only the service dialog is shown when location is off; the info dialog is left as it
            // is.
            ActivityHelper.showWithCheck(locationServiceDialog);
        }
    }
}
