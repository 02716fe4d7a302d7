/*
 * Asks the user to rate the app. Tapping rate stores that a rating was given and then tries to
 * open the store, while tapping later adds to a cancel count in Prefs. Both buttons dismiss the
 * dialog after their action. One shared fragment object comes from the lazy getInstance.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * "Rate this app": rating opens the store and records the rating; "later" counts a cancel.
 */
public class RateTheAppDialogFragment extends DialogFragment {

    /**
     * Holds the single object returned by getInstance; it is created on the first call and kept
     * afterwards.
     */
    private static RateTheAppDialogFragment instance;

    /**
     * Being synchronized means that concurrent first calls still create only one fragment; each
     * later call returns that same object.
     */
    public static synchronized RateTheAppDialogFragment getInstance() {
        if (instance == null) {
            instance = new RateTheAppDialogFragment();
        }
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The flag is stored before the store is opened, so a failed launch still
                    // counts as rated.
                    Prefs.setRatingGiven(context, true);
                    // Any exception from opening the store is only logged, and the button still
                    // closes the dialog.
                    try {
                        ActivityHelper.openPlayStore();
                    } catch (Exception e) {
                        Logger.e(Logger.Type.other, "openPlayStore " + e);
                    }
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) -> Prefs.incrementCancelCount(context, false))
                .create();
    }
}
