/*
 * Holds a license string in one public, mutable field.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.location.beacon;

public class LicenseResponse {

    public String License;
}
