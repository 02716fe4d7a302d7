/*
 * Tracks the newest device fix from the GPS and network providers and returns it, with whether
 * location services are on, as a DEVICE_LOCATION event object. startLocationPool needs location
 * permission. It reads the polling interval in seconds from the features config, drops this
 * listener's earlier registrations, registers on the main looper for the two providers, and seeds
 * the stored fix from their last known locations. onLocationChanged overwrites the single stored
 * fix, which getMainJson reads whenever it is called.
 */
package com.dalmenia.betdroid_lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the device location ("GeoPrePool") from the GPS and network providers at the configured
 * interval (seconds) and keeps the latest fix as the location message for the page, which gets it
 * once the page's bridge is initialised.
 */
public class LocationHelper implements LocationListener {

    public static boolean isShown;

    private static LocationHelper instance;
    private Context context;
    private Location lastLocation;

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        // The context is replaced on every call, so later polling and JSON building use the
        // context of whichever caller came last.
        instance.context = context;
        return instance;
    }

    public void startLocationPool() {
        if (!Utility.checkLocationPermission(context)) {
            Logger.e(Logger.Type.Location, "location polling without permission");
            return;
        }
        // Seconds become milliseconds, e.g. a configured 30 gives 30000 ms between updates.
        long intervalMs = AppConfig.instance().getFeaturesConfig().getLocationPollingUpdateInterval() * 1000;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing first makes a repeated start replace the old registrations instead of adding to
        // them.
        locationManager.removeUpdates(this);
        for (String provider : locationManager.getAllProviders()) {
            if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                // Only a cached fix newer than the stored one replaces it, e.g. a stored fix at
                // time 1000 keeps its place over a cached one at 900.
                if (last != null && (lastLocation == null || last.getTime() > lastLocation.getTime())) {
                    onLocationChanged(last);
                }
            }
        }
        Logger.i(Logger.Type.Location, "location polling every " + intervalMs + " ms");
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    public JSONObject getMainJson() {
        try {
            JSONObject params = new JSONObject();
            // The flag is always present, but coordinates, accuracy and timestamp appear only once
            // a fix exists, so before any fix the parameters hold just isLocationEnabled.
            params.put("isLocationEnabled", ActivityHelper.isLocationServiceEnabled(context));
            if (lastLocation != null) {
                params.put("latitude", lastLocation.getLatitude());
                params.put("longitude", lastLocation.getLongitude());
                params.put("accuracy", lastLocation.getAccuracy());
                params.put("timestamp", lastLocation.getTime());
            }
            return new JSONObject().put("eventName", "DEVICE_LOCATION").put("parameters", params);
        } catch (JSONException e) {
            // org.json's put fails only on a null key or a non-finite number, so the checked
            // exception is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
