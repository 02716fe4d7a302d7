/*
 * Static helpers shared by the app's activities, with no instance state. Several checks compare
 * the installed version code, as a string, with lists from remote config, gated by an app type of
 * "both" or the install source; they decide feature flags, update status and URL overrides. Other
 * helpers read package info and show or dismiss dialogs only while the host activity is alive.
 * Static state ties some calls together: a click lock cleared later by a task posted on the
 * application handler, a UI lock flag with its timestamp, and the last HomeActivity seen by
 * initializeView, which decides whether other activities may open.
 */
package com.dalmenia.betdroid_lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.flavours.Flavour;
import com.dalmenia.betdroid_lib.initialize.UpdateStatus;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.EnableWebViewDebugFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UnifiedDataConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UpdateSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.logging.AppLogger;

/**
 * The lint suppression covers the newer API calls below; those calls sit behind
 * Build.VERSION.SDK_INT checks.
 */
@SuppressLint("NewApi")
public class ActivityHelper {


    /**
     * Set by setClickLocked and cleared by mResetClickLockingTask on the application handler;
     * volatile so a read on any thread sees the latest write.
     */
    private static volatile boolean isClickLocked = false;
    /**
     * Default lock length in milliseconds for the no-argument setClickLocked.
     */
    private static final int LOCK_CLICK_TIME = 200;

    /**
     * UI lock flag written by setLockedUI and read back through isLockedUI.
     */
    private static volatile boolean isAnimationExecuting = false;
    /**
     * uptimeMillis of the last setLockedUI call, whether that call locked or unlocked.
     */
    private static volatile long mStartFragmentAnimationTime;

    /**
     * Last HomeActivity passed to initializeView; while it is null, other activities must arrive
     * through a matching VIEW intent or they are finished. Holds a static reference to that
     * activity.
     */
    private static HomeActivity mHomeActivity;

    /**
     * One shared reset task; each delayed post of it clears the lock when it runs.
     */
    private static Runnable mResetClickLockingTask = new Runnable() {
        @Override
        public void run() {
            setClickLockState(false);
        }
    };

    private static final String TAG = "ActivityHelper";

    /**
     * True only when the installed version code is in the no-mobile-site-button list and the
     * config's app type fits this install.
     */
    public static boolean noMobileSiteButton(Context context, AppConfig appConfig) {
        return isVersionSpecificFeatureEnabled(context, appConfig.getNoMobileSiteButtonConfig());
    }

    /**
     * Also decides whether setEnableApp forces the app on.
     */
    public static boolean noGeoBlock(Context context, AppConfig appConfig) {
        return isVersionSpecificFeatureEnabled(context, appConfig.getNoGeoblockConfig());
    }

    /**
     * Started from the application context, which has no task of its own, so Android requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openPlayStore() {
        Context appContext = BetdroidApplication.instance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.instance().getPlayMarketConfig().getUpdateUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }


    /**
     * A version code found in latestVersions and also in lastSupportedVersions gives required;
     * found only in latestVersions gives optional; otherwise not_required. For example, version
     * code 120 with latest ["120","121"] and lastSupported ["120"] gives required, and with
     * lastSupported ["119"] gives optional.
     */
    public static UpdateStatus getAppSpecificUpdateStatus(Context context, UpdateSpecificFeatureConfig updateSpecificFeatureConfig) {
        try {
            List<String> latestVersions = updateSpecificFeatureConfig.getLatestVersions();
            List<String> lastSupportedVersions = updateSpecificFeatureConfig.getLastSupportedVersions();

            // versionCode returns -1 when the package can't be read, so the lookups then search
            // for "-1".
            String appVersion = String.valueOf(versionCode(context));
            String apptype = updateSpecificFeatureConfig.getApptype();
            String appType = getAppType(context);

            // "both" covers every install; otherwise the config's type must equal getAppType
            // ignoring case, so "PlayStore" matches "playstore".
            if (apptype.equalsIgnoreCase("both")) {
                if (latestVersions.contains(appVersion)) {
                    if (lastSupportedVersions.contains(appVersion)) {
                        return UpdateStatus.required;
                    } else {
                        return UpdateStatus.optional;
                    }
                } else {
                    return UpdateStatus.not_required;
                }
            } else if (apptype.equalsIgnoreCase(appType)) {
                if (latestVersions.contains(appVersion)) {
                    if (lastSupportedVersions.contains(appVersion)) {
                        return UpdateStatus.required;
                    } else {
                        return UpdateStatus.optional;
                    }
                } else {
                    return UpdateStatus.not_required;
                }

            } else {
                return UpdateStatus.not_required;
            }

        } catch (Exception e) {
            return UpdateStatus.not_required;
        }
    }


    /**
     * Same app-type gate as getAppSpecificUpdateStatus, but with one list: the feature is on only
     * when the version code string is in appVersions. Any exception turns it off.
     */
    private static boolean isVersionSpecificFeatureEnabled(Context context, VersionSpecificFeatureConfig versionSpecificFeatureConfig) {
        try {
            List<String> appVersions = versionSpecificFeatureConfig.getAppVersions();
            String apptype = versionSpecificFeatureConfig.getApptype();
            String appType = getAppType(context);

            if (apptype.equalsIgnoreCase("both")) {
                return appVersions.contains(String.valueOf(versionCode(context))) ? true : false;
            } else if (apptype.equalsIgnoreCase(appType)) {
                if (appVersions.contains(String.valueOf(versionCode(context)))) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike isVersionSpecificFeatureEnabled there is no app-type check; only the version list
     * decides.
     */
    public static boolean isVersionSpecificWebviewDebugEnabled(Context context, EnableWebViewDebugFeatureConfig webViewDebugFeatureConfig) {
        try {
            List<String> appVersions = webViewDebugFeatureConfig.getAppVersions();
            if (appVersions.contains(String.valueOf(versionCode(context)))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isDebugEnabled() {
        return "prod".equalsIgnoreCase(Flavour.prodMarketTest.name()) || "prod".equalsIgnoreCase(Flavour.prodReleaseTest.name());
    }

    /**
     * Looks up a URL keyed by the version code string and, if found, writes it to the portal's
     * current and new web URL and to the Play Market config's new web URL. With map {"120": u} and
     * version 120, all three become u; with no match they stay as they were. Exceptions are
     * dropped.
     */
    public static void setVersionSpecificWebUrl(Context context, AppConfig appConfig) {

        try {
            Map<String, String> urlConfig = appConfig.getVersionSpecificUrlConfig().getVersionSpecificUrlConfig();
            if (urlConfig != null) {
                String appVersion = String.valueOf(versionCode(context));
                if (urlConfig.containsKey(appVersion)) {
                    String newUrl = urlConfig.get(appVersion);
                    appConfig.getPortalConfig().setmWebUrl(newUrl);
                    appConfig.getPortalConfig().setmNewWebUrl(newUrl);
                    appConfig.getPlayMarketConfig().setNewWebUrl(newUrl);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only ever switches things on: when the geoblock bypass applies, the general and Play Market
     * configs are marked enabled; otherwise their values are kept.
     */
    public static void setEnableApp(Context context, AppConfig appConfig) {
        if (noGeoBlock(context, appConfig)) {
            AppLogger.logError(TAG, "setEnableApp: ");
            appConfig.getGeneralConfig().setEnableApp(true);
            appConfig.getPlayMarketConfig().setEnabled(true);
        }
    }

    /**
     * Saves whether promo web view debugging is on for this version code. The version comes from
     * the application instance, and the preference is written through the given context. If the
     * config or its list is missing, the exception skips the write and the stored value stays.
     */
    public static void setPromoWebviewDebuging(Context context, UnifiedDataConfig unifiedDataConfig) {
        try {
            boolean isEnableDebugging = unifiedDataConfig.enableWebViewDebugFeatureConfig
                    .getAppVersions().contains(String.valueOf(versionCode(BetdroidApplication.instance())));
            Prefs.setEnablePromoWebViewDebug(context, isEnableDebugging);
        } catch (Exception e) {

        }
    }

    /**
     * Returns android version.
     *
     * @return - android version
     */
    public static String getOSDetails() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Return version from the manifest file.
     *
     * @return - version name
     */
    public static String versionName(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string on failure, while agentString and versionString return null.
            return "";
        }
    }

    /**
     * Returns the application's package name and version name joined by an underscore.
     *
     * @param context - context used to read the package info
     * @return - the agent string, or null if the package info cannot be read
     */
    public static String agentString(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            0);

            String versionName = packageInfo.versionName;
            // For package "pkg" and version name "1.2.3" the result is "pkg_1.2.3".
            String agentString = packageInfo.packageName + "_" + versionName;
            AppLogger.logDebug(ActivityHelper.class.getName(), "user agent string for this application is " + agentString);
            return agentString;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }//end try
    }

    /**
     * Returns the application's package name.
     *
     * @param context - context used to read the package info
     * @return - the package name, or null if the package info cannot be read
     */
    public static String getBundleId(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            0);

            String bundleId = packageInfo.packageName;
            AppLogger.logDebug(ActivityHelper.class.getName(), "user agent string for this application is " + bundleId);
            return bundleId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }//end try
    }

    /**
     * Returns application build number and name. For example: " 2.1.10267 ( Build #20231 )"
     *
     * @return - application build version and version name.
     */
    public static String versionString(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        String vString = pInfo.versionName;
        StringBuilder sb = new StringBuilder();
        // Each dot-separated part is parsed as an integer and appended again, which drops leading
        // zeros: "2.01.10267" becomes "2.1.10267". A dot follows every part except the last.
        String[] vSplits = vString.split("\\."); // split for dots
        int length = vSplits.length;
        for (int i = 0; i < length; i++) {
            try {
                sb.append(Integer.valueOf(vSplits[i]));
            } catch (NumberFormatException e) {
                // If any part isn't numeric, e.g. "2.1-rc", the raw version name is used instead
                // of the partly rebuilt one.
                return " " + vString + " ( Build #" + pInfo.versionCode + " )";
            }
            if (length - 1 > i) sb.append(".");
        }
        return " " + sb.toString() + " ( Build #" + pInfo.versionCode + " )";
    }

    /**
     * Returns the application's version code, or -1 if it cannot be read.
     *
     * @return application version code.
     */
    public static int versionCode(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The version-list checks above turn this into a string, so on failure only a list
            // containing "-1" can match.
            return -1;
        }
        return pInfo.versionCode;
    }

    /**
     * Returns list of integers which ar split by "." character from version name
     *
     * @param versionName - the source value :String
     * @return - the parsed value : int[]
     */
    public static int[] getVersionNameSplitForDots(String versionName) {
        // Only the first two parts are kept: "3.14.2" gives [3, 14], "5" gives [5], and a part
        // that isn't numeric becomes -1, so "x.2" gives [-1, 2].
        String[] parts = versionName.split("\\.");
        int elementsCount = parts.length;
        if (elementsCount > 2) {
            elementsCount = 2; // only the first two parts are parsed
        }
        int[] result = new int[elementsCount];
        for (int i = 0; i < elementsCount; i++) {
            try {
                result[i] = Integer.valueOf(parts[i]);
            } catch (NumberFormatException e) {
                result[i] = -1; // something wrong with parsing
            }
        }

        return result;
    }

    /**
     * Check is arrays have same values
     *
     * @param firstArray  - first array to compare
     * @param secondArray - second array to compare
     * @return - true if all elements identical
     */
    public static boolean isArrayIdentical(int[] firstArray, int[] secondArray) {
        // Arrays.equals requires the same length and the same elements in order; two nulls count
        // as equal, one null does not.
        return Arrays.equals(firstArray, secondArray);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void gotoLocationSerViceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Set before the settings screen starts, so code that checks this flag after the user
        // returns finds it already true.
        HomeActivityWrapper.isFromSettingsScreen = true;
        context.startActivity(intent);
    }

    /**
     * Locks user clicks for LOCK_CLICK_TIME milliseconds
     */
    public static void setClickLocked() {
        setClickLocked(LOCK_CLICK_TIME);
    }

    public static boolean isClickLocked() {
        return isClickLocked;
    }

    public static void setStatusBarColor(Activity activity, int statusBarColor, int navigationBarColor) {
        // Only runs when the brand config's isGeoComplyRequired is set and the device is on API 21
        // or later, where setStatusBarColor exists. System bar backgrounds must be drawn and
        // translucent status cleared for the colours to show.
        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        }
    }

    public static void setLockedUI(boolean isLockedUI) {
        // The time is stored on unlock as well as on lock, so getStartFragmentAnimationTime
        // reports the last change.
        isAnimationExecuting = isLockedUI;
        mStartFragmentAnimationTime = SystemClock.uptimeMillis();
    }

    public static boolean isLockedUI() {
        return isAnimationExecuting;
    }

    public static long getStartFragmentAnimationTime() {
        return mStartFragmentAnimationTime;
    }

    /**
     * Each call posts another reset and cancels none, so the earliest pending reset clears the
     * lock. Locking for 500 ms and, 100 ms later, for 200 ms unlocks at 300 ms.
     */
    public static void setClickLocked(long lockTime) {
        isClickLocked = true;
        BetdroidApplication.instance().getHandler().postDelayed(mResetClickLockingTask, lockTime);
    }

    /**
     * Sets the flag directly. Resets that are already posted still run later and clear the lock.
     */
    public static void setClickLockState(boolean clicklock) {
        isClickLocked = clicklock;
    }

    /**
     * A HomeActivity is remembered and gets its layout. Before any HomeActivity has been seen,
     * another activity keeps running only if its intent is ACTION_VIEW with data whose scheme
     * equals the literal below; otherwise it is finished and gets no layout. Once a HomeActivity
     * is remembered, every activity gets its layout.
     */
    public static void initializeView(Activity activity, View layout) {
        if (activity instanceof HomeActivity) {
            mHomeActivity = (HomeActivity) activity;
        } else if (mHomeActivity == null) {
            String schema = null;
            // A failure while reading the intent leaves schema null, and the activity is then
            // finished.
            try {
                Intent intent = activity.getIntent();
                Uri data = intent.getData();
                if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
                    schema = data.getScheme();
                }
            } catch (Exception e) {
                // ignored
            }
            if (!"bwin".equals(schema)) {
                activity.finish();
                return;
            }
        }
        activity.setContentView(layout);
    }

    /**
     * Null dialogs are ignored. If the dialog belongs to an activity, it is shown only while that
     * activity is not finishing and, from API 17, not destroyed; any other context shows it
     * directly.
     */
    public static void showWithCheck(Dialog dialog) {
        if (dialog != null) {
            // The dialog's context is a wrapper, so the host activity is taken from its base
            // context.
            Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                // isDestroyed exists only from API 17, so older devices check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed())
                        showWithTryCatch(dialog);
                } else {
                    if (!((Activity) baseContext).isFinishing())
                        showWithTryCatch(dialog);
                }
            } else {
                showWithTryCatch(dialog);
            }
        }
    }

    /**
     * Exceptions from show, such as a window token that is already gone, are caught so a late
     * dialog doesn't crash the caller.
     */
    private static void showWithTryCatch(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            // ignore it
        }
    }

    /**
     * Same activity checks as showWithCheck, for dismissing; a dialog that is null or not showing
     * is left as it is.
     */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed())
                        dismissWithTryCatch(dialog);
                } else {
                    if (!((Activity) baseContext).isFinishing())
                        dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }

    private static void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // ignore it
        }
    }




    public static void createDialogWithSingleButton(AlertDialog dialog, final Context context, final String message, String positiveButtonMessage) {
       // Builds and shows a new dialog on each call. It can't be cancelled, so the back key and
       // taps outside leave it open, and the single button's dismiss closes it.
       new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(message)
                .setCancelable(false)
       .setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
       }).show();

    }

    /**
     * getButton returns null until the dialog has been created, usually by show, so an earlier
     * call does nothing. id is a colour resource for the button background, and the text is made
     * white.
     */
    public static void setDiaButtoncolor(Context context, AlertDialog alertDialog, int id) {
        Button alertDialogButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(alertDialogButton != null)
        {
            alertDialogButton.setTextColor(Color.WHITE);
            alertDialogButton.setBackgroundColor(ContextCompat.getColor(context, id));
        }
    }

    /**
     * The migration flag is read when the view is clicked, not when the listener is made; if the
     * portal is not migrated, the click does nothing. The URL reaches CommonWebViewActivity as an
     * intent extra.
     */
    private static View.OnClickListener getOpenWebViewClickListener(final Context context, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.instance().getPortalConfig().isM2Migrated()) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("intent.extra.transferred.url", url);
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Tries the views regulation_logo_1 to regulation_logo_5 and their _url strings, found by
     * resource name in the app package. Missing views and empty URLs get no listener. A URL equal
     * to one of the three template tokens is replaced with the matching portal help URL; any other
     * text is used as the link itself.
     */
    public static void initRegulationWebViews(View  layout, Context context){
        View view;
        String url;
        for (int i = 1; i <= 5; i++){
            view = layout.findViewById(context.getResources().getIdentifier("regulation_logo_" + i, "id", context.getPackageName()));
            if (view != null){
                url = context.getString(context.getResources().getIdentifier("regulation_logo_" + i + "_url", "string", context.getPackageName()));
                if (url.isEmpty()){
                    continue;
                }
                switch (url){
                    case "{REGULATION_LOGO_TEMPLATE_21_PLUS_URL}":
                        url = AppUrls.portal().getHelpResponsible21plus();
                        break;
                    case "{REGULATION_LOGO_TEMPLATE_18_PLUS_URL}":
                        url = AppUrls.portal().getHelpResponsible18plus();
                        break;
                    case "{REGULATION_LOGO_TEMPLATE_RESPONSIBLE_GAMING_URL}":
                        url = AppUrls.portal().getHelpResponsibleGaming();
                        break;

                }

                view.setOnClickListener(getOpenWebViewClickListener(context, url));
                view.setSoundEffectsEnabled(false);
            }
        }

    }

    /**
     * The install type that the version gates above compare with the config's apptype: "playstore"
     * for Play Market installs, "itsfogo" for all others.
     */
    public static String getAppType(Context context) {
        return InitializeManager.isAppFromPlayMarket(context) ? "playstore" : "itsfogo";

    }
}
