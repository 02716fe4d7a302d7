/*
 * Shows dialog fragments on the home activity's fragment manager, each tagged with its class's
 * simple name.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the home screen's dialog fragments.
 */
public class HomeFManager {

    private final HomeActivity activity;

    public HomeFManager(HomeActivity activity) {
        this.activity = activity;
    }

    public void showDialogFragment(DialogFragment fragment) {
        // Skips a fragment that is already added, since showing it twice would fail.
        if (!fragment.isAdded()) {
            fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        }
    }
}
