/*
 * Outcome of a location-fix request: success or three failure reasons.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.location;

public enum PositionOnFileRequiredResult {
    Success, TimedOut, PermissionDenied, LocationServicesDisabled
}
