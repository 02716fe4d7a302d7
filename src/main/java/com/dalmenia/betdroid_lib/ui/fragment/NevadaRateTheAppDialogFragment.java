package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Rate-the-app dialog of the stadium (Nevada) state.
 */
public class NevadaRateTheAppDialogFragment extends DialogFragment {

    private final HomeActivity activity;

    public NevadaRateTheAppDialogFragment(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle("Enjoying the app?")
                .setMessage("Please rate us on the Play Store.")
                .setPositiveButton("Rate now", (dialog, which) -> ActivityHelper.openPlayStore())
                .setNegativeButton("Later", null)
                .create();
    }
}
