/*
 * Shows an OS notification primer dialog when the page sends OS_PRIMER. The dialog is kept in a
 * field so the button methods can close it. The OK button leads to the system permission request,
 * and Later writes a flag to a private preferences file that messageFromWeb checks before showing
 * anything. doPositiveClick opens the app's notification settings instead.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.LocaleHelper;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * OS_PRIMER is written nowhere in the first commit: it is taken from the class name.
 * Shows the page's primer for the OS notification permission before the system asks; "Later"
 * is remembered and the primer is not shown again.
 */
public class OSPrimerHandler extends WebMessageHandler {

    /**
     * The request code passed with the notification permission request, so the answer can be told
     * apart in the activity's permission callback.
     */
    private static final int NOTIFICATION_REQ_CODE = 79;
    private static final String PRIMER_PREFS = "os_primer";
    private static final String KEY_LATER = "later";

    private HomeActivityWrapper mActivity;
    /**
     * The last dialog built; each new OS_PRIMER replaces it, so the button methods close only the
     * latest one.
     */
    private AlertDialog primerDialog;

    public OSPrimerHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        mActivity = activity;
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PRIMER_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        // Once the Later flag is stored, OS_PRIMER messages are ignored for good; missing
        // parameters give an empty message.
        if (!"OS_PRIMER".equalsIgnoreCase(json.optString("eventName")) || prefs().getBoolean(KEY_LATER, false)) return;
        JSONObject params = json.optJSONObject("parameters");
        primerDialog = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(params == null ? "" : params.optString("message"))
                .setPositiveButton(LocaleHelper.getString(mActivity, R.string.env_btn_ok), (dialog, which) -> doPositiveClickBottomDialog())
                .setNegativeButton("Later", (dialog, which) -> savePreferanceforDialog())
                .create();
        ActivityHelper.showWithCheck(primerDialog);
    }

    /** Asks the system for the notification permission (Android 13 and later). */
    public void doPositiveClickBottomDialog() {
        // The primer is closed first, so the system prompt is not layered over it.
        doNegativeClick();
        // Below Android 13 notifications need no runtime permission, so OK only closes the dialog
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQ_CODE);
        }
    }

    /** Opens the app's notification settings. */
    public void doPositiveClick() {
        doNegativeClick();
        // Android's notification settings screen for this app, chosen by the package name in the
        // extra.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        mActivity.startActivity(intent);
    }

    public void doNegativeClick() {
        if (primerDialog != null) {
            ActivityHelper.dismissWithCheck(primerDialog);
        }
    }

    public void savePreferanceforDialog() {
        doNegativeClick();
        // apply() writes in the background; the flag takes effect at once for later reads through
        // the same preferences.
        prefs().edit().putBoolean(KEY_LATER, true).apply();
    }
}
