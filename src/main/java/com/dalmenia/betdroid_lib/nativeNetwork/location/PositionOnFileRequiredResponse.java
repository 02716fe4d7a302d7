package com.dalmenia.betdroid_lib.nativeNetwork.location;

/**
 * Tells the page whether a location fix ("position on file") is available, and why not.
 */
public class PositionOnFileRequiredResponse {

    public final boolean isPositionOnFile;
    public final PositionOnFileRequiredResult result;

    public PositionOnFileRequiredResponse(boolean isPositionOnFile, PositionOnFileRequiredResult result) {
        this.isPositionOnFile = isPositionOnFile;
        this.result = result;
    }
}
