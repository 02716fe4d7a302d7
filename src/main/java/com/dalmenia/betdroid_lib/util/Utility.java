/*
 * Builds lobby URLs by appending query parameters, checks and requests runtime permissions, and
 * holds helpers for the login timeout, VPN detection and dialogs. The URL builders share
 * appParameters and appendQuery, so each built URL carries appVersion and platform. Most
 * permission methods go through isGranted and, when something is missing, call
 * ActivityCompat.requestPermissions with one of HomeActivityWrapper's request codes, so the answer
 * arrives in that activity's permission callback rather than as a return value.
 */
package com.dalmenia.betdroid_lib.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.ui.fragment.FastLoginDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lobby URLs with the app's parameters, runtime permissions, the SSL dialog and the fast-login
 * dialog.
 */
public class Utility {

    /**
     * The lobby URL with the app's version and platform.
     */
    public static String constructURL(String url) {
        return appendQuery(url, appParameters());
    }

    /**
     * The state-switch page URL: the app's parameters and the last state code.
     */
    public static String constructURLStateSwitch(String url) {
        // The state code is URL-encoded, so reserved characters in it cannot break the query; it
        // is read from prefs at each call, so the URL reflects the latest stored code.
        return appendQuery(url, appParameters() + "&stateCode=" + Uri.encode(Prefs.getLastStateCode(BetdroidApplication.getContext())));
    }

    /**
     * The campaign the app was installed from, as a query parameter; empty when there is none.
     */
    public static String constructTrackingURL(boolean firstParameter) {
        String campaignId = BetdroidApplication.instance().getCampaignId();
        if (TextUtils.isEmpty(campaignId)) {
            return "";
        }
        // With true the result starts the query ("?campaignId=abc"), with false it extends one
        // ("&campaignId=abc"); the caller must pick the right one for the URL it appends to.
        return (firstParameter ? "?" : "&") + "campaignId=" + Uri.encode(campaignId);
    }

    public static String fixUrl(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "https://" + trimmed;
    }

    public static String removeLastChar(String value) {
        // "abc" becomes "ab"; null and "" are returned as they are, which avoids substring on a
        // negative end index.
        return TextUtils.isEmpty(value) ? value : value.substring(0, value.length() - 1);
    }

    public static void showSslErrorDialog(WebView view, SslError error) {
        Context context = view.getContext();
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(R.string.ssl_error_title)
                .setMessage(context.getString(R.string.ssl_error_message, error.getUrl()))
                .setPositiveButton(LocaleHelper.getString(context, R.string.ok), (d, which) -> d.dismiss())
                .create();
        // The dialog only informs: OK just dismisses, and the page load decision is left to the
        // caller.
        ActivityHelper.showWithCheck(dialog);
    }

    /**
     * True when the camera (and, before Android 10, storage) is granted; otherwise asks for the
     * missing permissions with the request code.
     */
    public static boolean checkAndRequestCameraPermissions(Activity activity, int requestCode) {
        // Collects only the permissions not yet granted, so the system prompt never asks again for
        // one already held.
        List<String> missing = new ArrayList<>();
        if (!isGranted(activity, Manifest.permission.CAMERA)) {
            missing.add(Manifest.permission.CAMERA);
        }
        // Storage is asked for only below Android 10, so from Android 10 on the camera alone
        // decides the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        // False means a request is in flight, not a refusal; the grant or denial comes later
        // through the activity's permission callback with requestCode.
        return false;
    }

    public static boolean checkAndRequestCameraPermissions(Activity activity) {
        return checkAndRequestCameraPermissions(activity, HomeActivityWrapper.CAMERA_FOLDER_REQUEST_CODE);
    }

    public static boolean checkLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void checkAndRequestLocationPermission(Activity activity) {
        if (!checkLocationPermission(activity)) {
            // Fine and coarse location are asked for together, though only fine location is tested
            // here.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, HomeActivityWrapper.LOCATION_REQ_CODE);
        }
    }

    public static boolean checkLocationRequestPermissionRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Android 12 and later ask at run time for the Bluetooth scan and connect permissions.
     */
    public static void checkAndRequestBluetoothPermission(Activity activity, boolean request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        // With request false the method checks nothing and shows nothing; with true both
        // permissions are requested when either one is missing.
        if (request && (!isGranted(activity, Manifest.permission.BLUETOOTH_SCAN) || !isGranted(activity, Manifest.permission.BLUETOOTH_CONNECT))) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT}, HomeActivityWrapper.BLUETOOTH_REQ_CODE);
        }
    }

    public static void checkAndRequestStoragePermissions(Activity activity) {
        if (!isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only write access is tested, but read and write are requested together.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, HomeActivityWrapper.UNHANDLED_REQ_CODE);
        }
    }

    /**
     * True when the last login (milliseconds, "0" = never) is older than the auto-clear timeout,
     * which the config gives in hours.
     */
    public static boolean isAutoLoginSessionTimeOut(Context context) {
        try {
            // A missing or non-numeric value makes parseLong throw NumberFormatException, which
            // the catch turns into false.
            long lastLogin = Long.parseLong(Prefs.getLastLoginDateTime(context));
            if (lastLogin <= 0) {
                return false;
            }
            // The timeout is converted from hours to milliseconds: 24 hours gives 86,400,000 ms,
            // so a login stored 25 hours ago returns true.
            long timeout = TimeUnit.HOURS.toMillis(AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout());
            return System.currentTimeMillis() - lastLogin > timeout;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isVpnConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        // No active network, or no capabilities for it, yields false.
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static void displayFastLoginDlg(HomeActivity activity) {
        activity.runOnUiThread(() -> {
            // A dialog that is already showing is not shown a second time; the check runs on the
            // UI thread together with the show, so two calls cannot both pass it.
            if (activity.getFastLoginDialogFragment() == null) {
                new FastLoginDialogFragment().show(activity.getSupportFragmentManager(), FastLoginDialogFragment.TAG);
            }
        });
    }

    private static String appParameters() {
        Context context = BetdroidApplication.getContext();
        // The version name is URL-encoded; the platform is always the fixed value android.
        return "appVersion=" + Uri.encode(ActivityHelper.versionName(context)) + "&platform=android";
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The separator depends on whether the URL already has a query: "a?x=1" becomes "a?x=1&"
        // plus the query, "a" becomes "a?" plus it.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
