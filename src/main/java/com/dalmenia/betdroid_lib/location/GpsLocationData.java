package com.dalmenia.betdroid_lib.location;

/**
 * The last GPS location; the app keeps a field of it that nothing fills (LocationHelper keeps the fix).
 */
public class GpsLocationData {
}
