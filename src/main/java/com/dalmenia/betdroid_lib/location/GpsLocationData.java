package com.dalmenia.betdroid_lib.location;

import android.location.Location;

/**
 * The last device location fix.
 */
public class GpsLocationData {

    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long time;

    public GpsLocationData(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        time = location.getTime();
    }
}
