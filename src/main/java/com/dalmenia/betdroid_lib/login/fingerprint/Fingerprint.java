/*
 * Shared access to the platform fingerprint service, fetched from the application context anew on
 * each call.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * Fingerprint availability over the platform FingerprintManager.
 */
@SuppressWarnings("deprecation")
public class Fingerprint {
    private static final Fingerprint INSTANCE = new Fingerprint();

    public static Fingerprint instance() {
        return INSTANCE;
    }

    /**
     * Package-private so the dialog in this package authenticates with the same manager; null
     * while the application context is not set.
     */
    FingerprintManager manager() {
        Context context = BetdroidApplication.getContext();
        return context == null ? null : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * @return true when the device has fingerprint hardware and an enrolled fingerprint
     */
    public boolean isEnabled() {
        // A refused fingerprint permission surfaces as SecurityException and is reported as
        // unavailable instead of reaching the caller.
        try {
            FingerprintManager manager = manager();
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
