/*
 * Warns that saved Touch ID login is cleared after the configured number of hours without a login.
 * The user can also turn the warning off through Prefs. HomeActivity keeps a reference to the
 * shown instance, and onDismiss drops that reference so the activity no longer holds a closed
 * dialog.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Tells the user that saved Touch ID login is cleared after the configured hours without a login.
 * When dismissed it lets go of the home screen's hold on it.
 */
public class TouchIdAutoClearDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hours come from the features config each time the dialog is built, so a config
        // change shows up on the next build.
        int hours = AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout();
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Touch ID login")
                .setMessage("For your security, Touch ID login is turned off when you have not logged in for "
                        + hours + " hours. Log in with your password to use it again.")
                .setPositiveButton("OK", null)
                .setNegativeButton("Don't show again", (dialog, which) -> Prefs.dontShowAgainEnabled(requireContext(), true))
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The reference is cleared only when the activity still holds this very instance. This
        // way, closing an older dialog cannot drop a newer one that the activity registered later.
        if (getActivity() instanceof HomeActivity
                && ((HomeActivity) getActivity()).getTouchIdAutoClearDialogFragment() == this) {
            ((HomeActivity) getActivity()).setTouchIdAutoClearDialogFragment(null);
        }
    }
}
