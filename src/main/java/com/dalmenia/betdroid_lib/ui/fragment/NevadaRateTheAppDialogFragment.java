package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Rate-the-app dialog of the stadium (Nevada) state. It takes its host from the fragment manager,
 * so the system can re-create it with the no-argument constructor.
 */
public class NevadaRateTheAppDialogFragment extends DialogFragment {

    public NevadaRateTheAppDialogFragment() {
    }

    public NevadaRateTheAppDialogFragment(HomeActivity activity) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> ActivityHelper.openPlayStore())
                .setNegativeButton(R.string.rate_later, null)
                .create();
    }
}
