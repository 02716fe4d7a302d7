/*
 * Shows a one-time fast-login offer. If the user taps Enable, it turns on the saved preferences
 * for staying signed in and, where Fingerprint reports itself enabled, for fingerprint login.
 * onCreateDialog records that the request was shown before it builds the dialog, so the flag is
 * set whatever the user then picks.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;

/**
 * Fast-login offer shown after registration: enabling keeps the user signed in and, on a device
 * with an enrolled fingerprint, turns on fingerprint login with the credentials saved encrypted.
 */
public class FastLoginDialogFragment extends DialogFragment {
    public static final String TAG = "FastLoginDialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This runs on every dialog build, including a re-creation by the system, so dismissing
        // with Not now or back still counts as shown.
        Prefs.setFastLoginRequestShown(requireContext(), true);
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Fast login")
                .setMessage("Log in faster next time: stay signed in, or use your fingerprint.")
                .setPositiveButton("Enable", (dialog, which) -> enable(requireContext()))
                .setNegativeButton("Not now", null)
                .create();
    }

    /**
     * Sets auto-login first, then the fingerprint flag, and stores credentials only when
     * fingerprint login is on.
     */
    private void enable(Context context) {
        Prefs.setAutoLogin(context, true);
        if (Fingerprint.instance().isEnabled()) {
            Prefs.setFingerprintLogin(context, true);
            // Credentials are saved only when no encrypted copy exists yet, so an existing one is
            // not overwritten.
            if (Prefs.getEncryptedUserCredentials(context) == null) {
                AutoLoginHelper.getInstance().saveCredentials(context);
            }
        }
    }
}
