/*
 * Applies brand settings to the UI and copies parts of the remote configuration into preferences.
 * setStatusBarColor turns the two stored color strings into ints for ActivityHelper. The tracker
 * methods serialise config sections to JSON with Gson and store them through Prefs. The deep-link
 * methods read the stored host set, add to it and write it back. The showDialog overloads all end
 * in the eight-argument version, which builds one AlertDialog and hands it to
 * ActivityHelper.showWithCheck.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.google.gson.Gson;

import java.util.Set;

/**
 * UI helpers (status bar, plain dialogs, screen size) and copying config sections into prefs.
 */
public class UiHelper {

    public static void setStatusBarColor(Activity activity) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so both
        // stored values must be color strings such as "#RRGGBB" or "#AARRGGBB".
        ActivityHelper.setStatusBarColor(activity, Color.parseColor(Prefs.getStatusTopColor(activity)),
                Color.parseColor(Prefs.getStatusBottomColor(activity)));
    }

    /**
     * Stores the Kinesis section of the tracker config, read back at the next start.
     */
    public static void setKensisiConfig(Context context) {
        TrackerConfig trackerConfig = AppConfig.instance().getTrackerConfig();
        // Each link of the chain is checked, so a config without a tracker, app logger or Kinesis
        // section leaves the stored value as it was instead of overwriting it.
        if (trackerConfig != null && trackerConfig.getAppLoggerConfig() != null && trackerConfig.getAppLoggerConfig().getKensisConfig() != null) {
            Prefs.setKenisisData(context, new Gson().toJson(trackerConfig.getAppLoggerConfig().getKensisConfig()));
        }
    }

    public static void setKibanaEnableEventsConfig(Context context) {
        TrackerConfig trackerConfig = AppConfig.instance().getTrackerConfig();
        // When there is no tracker config or no Kibana events section, nothing is written and the
        // previously stored value stays.
        if (trackerConfig != null && trackerConfig.getEnableKibanaEvents() != null) {
            Prefs.setKibanaEnableEventsData(context, new Gson().toJson(trackerConfig.getEnableKibanaEvents()));
        }
    }

    public static void showDialog(Activity activity, String title, String msg, DialogInterface.OnClickListener onOk) {
        // A single-button dialog: the negative button is off, and the positive button uses the
        // localised OK text.
        showDialog(activity, title, msg, null, onOk, null, LocaleHelper.getString(activity, R.string.ok), false);
    }

    public static void showDialog(Activity activity, String title, String msg, DialogInterface.OnClickListener negative,
                                  DialogInterface.OnClickListener positive, String negativeText, String positiveText, boolean showNegative) {
        // setCancelable(false) means back and outside taps do nothing, so a button listener is the
        // only way the dialog closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveText, positive);
        // The negative listener and text are used only when showNegative is true; otherwise they
        // are ignored even if non-null.
        if (showNegative) {
            builder.setNegativeButton(negativeText, negative);
        }
        ActivityHelper.showWithCheck(builder.create());
    }

    public static void showDialog(Activity activity, String title, String msg) {
        // The default listener only dismisses, so OK just closes the dialog.
        showDialog(activity, title, msg, (dialog, which) -> dialog.dismiss());
    }

    public static void setLanguageList(Context context, FeaturesConfig featuresConfig) {
        Logger.i(Logger.Type.other, "setLanguageList");
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes are in physical pixels from the resources' display metrics, not in dp.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void addLobbyUrlToDeeplink(Context context, String domain) {
        Set<String> hosts = Prefs.getDeepLinkHosts(context);
        // Because hosts is a Set, adding a domain that is already there changes nothing.
        hosts.add(domain);
        Prefs.setDeepLinkHosts(context, hosts);
    }

    public static void enableSingleAccount(Context context, FeaturesConfig featuresConfig) {
        Logger.i(Logger.Type.other, "enableSingleAccount");
    }

    /**
     * The configured known hosts become the hosts whose links open in the app.
     */
    public static void setDeepLinkUrlHosts(Context context, GeneralConfig generalConfig) {
        // A null host list leaves the stored hosts untouched; a non-null list is merged in, never
        // replacing hosts stored before.
        if (generalConfig.getKnownHosts() != null) {
            Set<String> hosts = Prefs.getDeepLinkHosts(context);
            hosts.addAll(generalConfig.getKnownHosts());
            Prefs.setDeepLinkHosts(context, hosts);
        }
    }
}
