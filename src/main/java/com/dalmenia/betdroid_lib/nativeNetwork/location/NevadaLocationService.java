/*
 * Runs one-shot location checks for the stadium state and reports each outcome to the registered
 * CCB handler. A check needs location permission and enabled location services; without either it
 * reports PermissionDenied or LocationServicesDisabled at once. Otherwise it registers on every
 * enabled provider and arms a 30-second timeout, and the first fix from any provider reports
 * Success. The checking flag makes overlapping requests join the running check, and stopCheck,
 * called on fix, timeout, start, sleep and logout, removes both the listener and the timer. A
 * timeout sends no page message, only a local broadcast.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.ccb.NevadaCcbHandler;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.Utility;

/**
 * Location compliance of the stadium (Nevada) state. It keeps the app state and runs a
 * location check at app start, resume, player login and on the page's request; each result goes
 * to the page as a PositionOnFileRequired message. A check without a fix in time is broadcast as
 * ACTION_LOCATION_TIMEOUT.
 */
public class NevadaLocationService implements LocationListener {

    public static final String ACTION_LOCATION_TIMEOUT = "NEVADA_LOCATION_TIMEOUT";
    public static final int REQUEST_LOCATION_SETTINGS = 8888;
    private static final long CHECK_TIMEOUT_MS = 30000;

    private static NevadaLocationService instance;
    private Context context;
    private NevadaCcbHandler ccbHandler;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private boolean started;
    private boolean sleeping;
    /**
     * started is set only by appStart; sleeping is set by appSleep and cleared by start or resume;
     * checking is true from provider registration until stopCheck.
     */
    private boolean checking;

    private NevadaLocationService() {
    }

    public static synchronized NevadaLocationService getInstance(Context context) {
        if (instance == null) {
            instance = new NevadaLocationService();
        }
        // The context is replaced on each call, so checks use the latest caller's context, and
        // appStart opens the settings screen only when that context is an Activity.
        instance.context = context;
        return instance;
    }

    public void setCcbHandler(NevadaCcbHandler ccbHandler) {
        this.ccbHandler = ccbHandler;
    }

    public boolean isLocationRequired() {
        return SingleInitConfig.instance().checkCurrentStateIsStadium(context);
    }

    public void appStart() {
        started = true;
        sleeping = false;
        // Clears any check left running so the new one registers afresh with its own timeout.
        stopCheck();
        checkPosition();
        if (!ActivityHelper.isLocationServiceEnabled(context) && context instanceof Activity) {
            // Asked once a start, so a return with location still off does not reopen it.
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    public void appResume() {
        // A resume without a prior start, or without a sleep since the last resume, does nothing,
        // so repeated resumes do not stack checks.
        if (started && sleeping) {
            sleeping = false;
            checkPosition();
        }
    }

    public void appSleep() {
        sleeping = true;
        stopCheck();
    }

    public void playerLogin() {
        checkPosition();
    }

    public void playerLogout() {
        stopCheck();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // Rechecks whatever the result code; if location is still off, the check reports
            // LocationServicesDisabled and does not reopen the settings screen.
            checkPosition();
        }
    }

    public void checkPosition() {
        Logger.i(Logger.Type.Location, "Nevada check");
        if (!Utility.checkLocationPermission(context)) {
            report(false, PositionOnFileRequiredResult.PermissionDenied);
            return;
        }
        if (!ActivityHelper.isLocationServiceEnabled(context)) {
            report(false, PositionOnFileRequiredResult.LocationServicesDisabled);
            return;
        }
        // Permission and services are tested first, so even a request that joins a running check
        // reports a denial at once.
        if (checking) {
            return;
        }
        checking = true;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            // Zero interval and distance ask for fixes as soon as possible, since only the first
            // is used; getProviders(true) lists only enabled providers, so with none the check
            // waits for the timeout.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
        // The same Runnable is posted each time, so removeCallbacks in stopCheck cancels exactly
        // this timer.
        handler.postDelayed(timeout, CHECK_TIMEOUT_MS);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stopping before reporting removes the listener from all providers, so one fix ends the
        // check.
        stopCheck();
        Logger.i(Logger.Type.Location, "Nevada fix " + location.getLatitude() + "," + location.getLongitude());
        report(true, PositionOnFileRequiredResult.Success);
    }

    private void onTimeout() {
        stopCheck();
        Logger.e(Logger.Type.Location, "Nevada location check timed out");
        // checking is already false here, so the next request starts a new check.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOCATION_TIMEOUT));
    }

    private void stopCheck() {
        // Returns early when no check runs, so start, sleep and logout may call it at any time
        // without touching the location manager.
        if (!checking) {
            return;
        }
        checking = false;
        handler.removeCallbacks(timeout);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    private void report(boolean isPositionOnFile, PositionOnFileRequiredResult result) {
        // Without a registered handler the result is dropped, not kept for a later handler.
        if (ccbHandler != null) {
            ccbHandler.sendSellBetEvent(new PositionOnFileRequiredResponse(isPositionOnFile, result));
        }
    }
}
