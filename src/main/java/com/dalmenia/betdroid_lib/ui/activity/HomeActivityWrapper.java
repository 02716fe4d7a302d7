/*
 * Hosts the app's single web container inside an abstract home activity. It builds the web view
 * and registers its web-message observers before the base activity runs, chooses and loads a start
 * URL, and keeps the splash screen up until a lobby-loaded flag turns true or a polling limit runs
 * out. Two inner runnables drive the idle-logout dialogs and the session-length reminders; login
 * starts them, and every user touch restarts the idle countdown. Location, camera and Bluetooth
 * permissions, location-settings resolution, file upload, downloads and region checks use request
 * codes that come back through onRequestPermissionsResult and onActivityResult. Local broadcasts
 * and inner receivers carry results from background services and the web layer back to this
 * activity.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.data.BwinProvider;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.environments.EnvPrefs;
import com.dalmenia.betdroid_lib.environments.EnviromentActivity;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.environments.StateSwitcherActivity;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.eventbus.NevadaEventListener;
import com.dalmenia.betdroid_lib.flavours.Flavour;
import com.dalmenia.betdroid_lib.gcm.DeepLinkHandler;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.EnablePlayServicesUpdate;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PrePromptDialogConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SettingsIconConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.location.GpsLocationReceiver;
import com.dalmenia.betdroid_lib.location.LocationHelper;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.ResponseHanlderService;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.nativeNetwork.ccb.NevadaCcbHandler;
import com.dalmenia.betdroid_lib.nativeNetwork.location.NevadaLocationService;
import com.dalmenia.betdroid_lib.nativeNetwork.location.PositionOnFileRequiredResponse;
import com.dalmenia.betdroid_lib.nativeNetwork.location.PositionOnFileRequiredResult;
import com.dalmenia.betdroid_lib.nativeNetwork.location.beacon.BeaconServiceBase;
import com.dalmenia.betdroid_lib.nativeNetwork.location.beacon.BeaconServiceDroid;
import com.dalmenia.betdroid_lib.nativeNetwork.location.beacon.LicenseResponse;
import com.dalmenia.betdroid_lib.nativeNetwork.model.ConfigSettings;
import com.dalmenia.betdroid_lib.pos.PlayStorePopUpContent;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.prefs.TrackerUtils;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.tracking.GTMTracker;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.tracking.WrapperAppsFlyerTracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.fragment.FastLoginDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NevadaRateTheAppDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.RateTheAppDialogFragment;
import com.dalmenia.betdroid_lib.ui.view.SlidingMenuView;
import com.dalmenia.betdroid_lib.util.DialogButtonClickListener;
import com.dalmenia.betdroid_lib.util.EpcotAlertDialog;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.NetworkManager;
import com.dalmenia.betdroid_lib.util.PlayservicesUpdateHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.wrapper_handler.AppInitilizedHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ApplicationSettingsHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBConstants;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBInitlizeHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.DataMigrationHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.DownloadNewAppHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.FastLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.FeatureloadedHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ForceHeaderHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.GPayAvailabilityHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.GPayPaymentHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.KycProcessInitlizeHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LanguageSwitchHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LoginFailHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LogoutHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.NJAccountsCCBHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.OSPrimerHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.PasswordUpdateHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.RegistrationHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.SensitivePageHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ShareIntentHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.StateSwitcherHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.TrackingEventHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.TriggertGeoLocationHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.UploadDocHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ValidateCCBHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.WMIDHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.WrapperUrlLoadingHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.NevadaNativeLoginActvity;
import com.dalmenia.kibana.model.KibanaEventTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.norvomex.bwinwebviewengine.BWinWebView;

import app.logging.AppLogger;
import pageload.PageLoadTimer;
import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;
import webcontainer.WebMessageObserver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Subclasses must supply addObservers. createWebView calls it partway through its registration
 * sequence, so subclass observers come after the shared login, navigation and settings observers
 * and before the upload, payment, permission-primer and page-load observers. The class also
 * implements callbacks for connectivity changes, for state-specific events delivered on the main
 * thread, and for remote content data, which arrives through onDataReceived after setContentView
 * registers this activity as a listener.
 */
public abstract class HomeActivityWrapper extends HomeActivity implements NetworkManager.ConnectionListener, NevadaEventListener, UpdateDataListener<SiteCoreData> {

    private static final String TAG = "HomeActivityWrapper";

    public WebContainer webContainer;

    private boolean isFromOnCreate;

    private boolean isLobbyLoadedStateSwitch = false;

    /**
     * Request code for the camera intent started by openCamera. onActivityResult routes results
     * with this code to the three-argument handleUploadMessages, which answers the pending web
     * file-input callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 1098;

    /**
     * Code matched by the location case of onRequestPermissionsResult, which either continues to
     * the location-settings check or reacts to a denial.
     */
    public static final int LOCATION_REQ_CODE = 77;

    /**
     * Code matched by the Bluetooth case of onRequestPermissionsResult; a denial leads either to a
     * new request or to a dialog that opens the app's system settings.
     */
    public static final int BLUETOOTH_REQ_CODE = 78;

    /**
     * Code matched by the camera-and-folder case of onRequestPermissionsResult, which accepts one
     * or two grant results before calling openCamera.
     */
    public static final int CAMERA_FOLDER_REQUEST_CODE = 2;

    /**
     * Passed to Utility.checkAndRequestCameraPermissions from openCamera. When the permission
     * result arrives with this code and is granted, openCamera runs again and this time starts the
     * camera.
     */
    public static final int IMAGE_CAPTURE_REQUEST_CODE = 3;

    /**
     * When a result with this code carries an intent, the string extra "availabilitystatus" is
     * forwarded unchanged to the web cashier through sendToCashier.
     */
    private static final int GPAY_AVAILABILITY_REQUEST_CODE = 1000;

    /**
     * When a result with this code carries an intent, the string extra "gpayPaymentData" is
     * forwarded unchanged to the web cashier through sendToCashier.
     */
    private static final int GPAY_INITIATE_PAYMENT_REQUEST_CODE = 1001;

    /**
     * Used when the settings icon opens the state switcher screen with startActivityForResult.
     */
    public static final int STATE_REQUEST_CODE = 111;

    public static final int STATE_RESULT_CODE = 222;

    public static final int UNHANDLED_REQ_CODE = 501;

    /**
     * Pending callback from the web view's file input. FileChooserHandler stores it, and the
     * camera, gallery and permission paths answer it with either an array of URIs or null. Passing
     * null is how the web page is told that the selection was cancelled.
     */
    private ValueCallback<Uri[]> mUploadMessages;

    private Uri mCapturedImageURI = null;

    /**
     * Created and registered with the application only for non-standalone brands; it unregisters
     * itself on its first broadcast.
     */
    private IsValidState isValidState;

    private OnAppLaunchCCBEventReceiver onAppLaunchCCBEventRx;

    private AppCompatTextView urlTitle;

    private AppCompatTextView urlToShow;

    private LinearLayout mitidHeaderLayout;

    private RelativeLayout toolbarLayout;

    private LocationHelper locationHelper;

    /**
     * Created together with idleTimeoutTask at the end of setContentView. It stays null if
     * building either task throws, so callers outside the login listener check it for null first.
     */
    private SessionTimeMonitorTask sessionTimeMonitorTask;

    /**
     * Final idle-timeout text. setContentView fills it from resources and overrides it with
     * non-empty remote strings before IdleTimeoutTask is constructed.
     */
    public String timeOutmsg;

    /**
     * Idle-warning text. It is resolved the same way as timeOutmsg, and IdleTimeoutTask reads this
     * activity field directly when it builds the warning dialog.
     */
    public String timeOutWarnMsg;

    /**
     * Key looked up in the remote Android app strings; a non-empty value there replaces the
     * resource text in timeOutmsg.
     */
    public static final String IDLE_TIMEOUT_MSG = "idle_timeout_msg";

    /**
     * Key looked up in the remote Android app strings; a non-empty value there replaces the
     * resource text in timeOutWarnMsg.
     */
    public static final String IDLE_TIMEOUT_WARN_MSG = "idle_timeout_warn_msg";
    public static final String STATE_NAME = "state_name";

    /**
     * Key for the OK button label in the remote touch/face ID pop-up content; a non-empty value
     * replaces okText.
     */
    public static final String OK = "ok";

    /**
     * OK label used by the plain location-service info dialog. setContentView sets it, so that
     * dialog shows the resolved label only when it is built later, from locationAccessflow.
     */
    public String okText;

    /**
     * Holds the bundle passed to onCreate, because super.onCreate is handed null instead.
     */
    private Bundle savedInstanceState;

    /**
     * Set by startNevadaLocationService in the stadium state. onResume, onPause, onActivityResult
     * and the login and logout paths check it for null before forwarding lifecycle steps to it.
     */
    private NevadaLocationService locationServices;

    /**
     * Created by addObserversForNevada and used later for logout, sell-bet, login, registration
     * and forgot-PIN events sent to the web.
     */
    private NevadaCcbHandler nevadaCcbHandler;

    /**
     * Kept after registration because onBackPressed asks it first whether it consumed the back
     * press, and onActivityResult forwards every result to it.
     */
    private NJAccountsCCBHandler njAccountsCCBHandler;

    private NovedaLocationServiceStartReceiver novedaLocationServiceStartReceiver;

    private LocationTimeoutRecever locationTimeoutRecever;

    private NevadaApiExceptionHandlerReceiver nevadaApiExceptionHandlerReceiver;

    /**
     * Two-phase idle timer. The first run shows a warning, and the second run, idleWarn
     * milliseconds later, shows the final timeout dialog whose OK button logs the user out.
     * Example: an idle timeout of 900 s with a 60 s warning posts the first run 840 000 ms after
     * the last touch and the final dialog 900 000 ms after it, unless onUserInteraction
     * reschedules first.
     */
    public class IdleTimeoutTask implements Runnable {

        /**
         * A Handler built without a Looper binds to the looper of the thread that creates it. The
         * task is built in setContentView on the main thread, so run and the dialogs it shows
         * execute there.
         */
        private Handler idleTimeOutHandler = new Handler();

        private AlertDialog idleTimeOutWarningDialog;

        private long idleTime;

        private long idleWarn;

        /**
         * Phase flag. While false, the next run shows the warning; while true, it shows the final
         * dialog. SessionTimeMonitorTask reads it and stays silent while a warning is pending.
         */
        private boolean warned;

        /**
         * Set by the login listener and cleared by cancelIdleSessionDialogs. Both scheduling and
         * showing the dialogs check it, so after logout nothing further is posted or shown.
         */
        private volatile boolean isLoggedIn;

        /**
         * Resets the phase to warning and removes this runnable from the handler, so a later
         * schedule always starts again at the warning phase.
         */
        public void cancelIdleTimeoutTask() {
            warned = false;
            idleTimeOutHandler.removeCallbacks(this);
        }

        /**
         * Dismisses the warning dialog and the activity's final idle dialog if either is showing.
         * cancelIdleSessionDialogs calls it on logout and before the final dialog is shown.
         */
        public void dismissDialogs() {
            if (idleTimeOutWarningDialog.isShowing()) {
                ActivityHelper.dismissWithCheck(idleTimeOutWarningDialog);
            }
            if (idleTimeOutDialog.isShowing()) {
                ActivityHelper.dismissWithCheck(idleTimeOutDialog);
            }
        }

        public boolean isLoggedIn() {
            return isLoggedIn;
        }

        /**
         * Alternates between the warning and the final phase on each call. Only the warning phase
         * posts another run; after the final phase nothing is posted until scheduleIdleTimeoutTask
         * runs again.
         */
        @Override
        public void run() {

            // A timeout or warning time of zero or less from the features config turns the timer
            // off, even for a run that was already posted.
            if (idleWarn <= 0 || idleTime <= 0) {
                cancelIdleTimeoutTask();
                return;
            }

            // Warning phase: any session reminder on screen is dismissed first, so the two dialogs
            // never stack.
            if (!warned) {       //idle warn
                warned = true;
                sessionTimeMonitorTask.dismissDialog();
                if (!idleTimeOutWarningDialog.isShowing()) {
                    if (isLoggedIn) {
                        ActivityHelper.showWithCheck(idleTimeOutWarningDialog);
                        ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, idleTimeOutWarningDialog, R.color.nj_dilaog_positive_color);
                    }
                }
                // The final phase is posted even when the warning was not shown, whether because
                // it was already visible or because the user was not logged in. The final phase
                // then checks the login state again.
                idleTimeOutHandler.postDelayed(this, idleWarn);
            } else {
                // Final phase: the phase resets first, so a run posted later starts over with a
                // warning.
                warned = false;
                if (idleTimeOutWarningDialog.isShowing()) {
                    ActivityHelper.dismissWithCheck(idleTimeOutWarningDialog);
                }
                if (!idleTimeOutDialog.isShowing()) {
                    if (isLoggedIn) {
                        // Stops both timers and clears the logged-in flag before the final dialog
                        // appears, so neither the idle task nor the session task fires again until
                        // the next login schedules them.
                        cancelIdleSessionDialogs();
                        ActivityHelper.showWithCheck(idleTimeOutDialog);
                        ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, idleTimeOutDialog, R.color.nj_dilaog_positive_color);
                    }
                }
            }
        }

        /**
         * Re-reads the durations, cancels any pending run and, when logged in with positive
         * timings, posts the warning phase at idleTime minus idleWarn. Example: 600 s idle and 60
         * s warning give a delay of 540 000 ms. Called on login, from the warning's OK button and
         * on every user interaction.
         */
        private void scheduleIdleTimeoutTask() {
            setUpdatedDynaconData();
            cancelIdleTimeoutTask();
            if (idleWarn > 0 && idleTime > 0 && isLoggedIn) {
                idleTimeOutHandler.postDelayed(this, idleTime - idleWarn);
            }
        }

        public void setLoggedIn(boolean isLoggedIn) {
            this.isLoggedIn = isLoggedIn;
        }

        /**
         * Converts the configured seconds to milliseconds, so 60 becomes 60 000. onConfigObtained
         * also calls this, but a run that is already posted keeps its old delay.
         */
        private void setUpdatedDynaconData() {
            idleWarn = TimeUnit.SECONDS.toMillis(AppConfig.instance().getFeaturesConfig().getIdleTimeoutWarnBefore());
            idleTime = TimeUnit.SECONDS.toMillis(AppConfig.instance().getFeaturesConfig().getIdleTimeout());
        }

        /**
         * Builds both dialogs once, in the style chosen by isEpcotEnabled. The plain variants are
         * not cancelable, so only their OK button closes them. The warning's OK restarts the
         * countdown. The final dialog's OK marks the session logged out, applies the
         * fingerprint-credential timeout rule and sends a LOGOUT event to the web.
         */
        public IdleTimeoutTask(Context context, final WebContainer webContainer, String timeOutmsg, String timeOutWarnMsg) {
            if (isEpcotEnabled()) {
                // The warning text comes from the activity field, which setContentView assigns
                // just before this constructor runs; the final dialog uses the timeOutmsg
                // parameter.
                idleTimeOutWarningDialog = new EpcotAlertDialog.Builder(HomeActivityWrapper.this).message(HomeActivityWrapper.this.timeOutWarnMsg)
                        .positiveButton(LocaleHelper.getString(context, R.string.env_btn_ok))
                        .setListener(() -> {
                            KibanaEventTracker.getInstance().logIdleTimeoutWarning();
                            scheduleIdleTimeoutTask();
                            idleTimeOutWarningDialog.dismiss();
                        }).build().create();

                idleTimeOutDialog = new EpcotAlertDialog.Builder(HomeActivityWrapper.this).message(timeOutmsg)
                        .positiveButton(LocaleHelper.getString(context, R.string.env_btn_ok))
                        .setListener(() -> {
                            KibanaEventTracker.getInstance().logIdleTimeout();
                            idleTimeOutDialog.dismiss();
                            setSessionLoggedOut(true);
                            checkforTouchId24HoursRule();
                            webContainer.sendToWeb("{\"eventName\":\"LOGOUT\"}");
                        }).build().create();
            } else {
                idleTimeOutWarningDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                        .setCancelable(false)
                        .setMessage(HomeActivityWrapper.this.timeOutWarnMsg)
                        .setPositiveButton(LocaleHelper.getString(context, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KibanaEventTracker.getInstance().logIdleTimeoutWarning();
                                scheduleIdleTimeoutTask();
                                dialog.dismiss();
                            }
                        })
                        .create();

                idleTimeOutDialog = new AlertDialog.Builder(HomeActivityWrapper.this, R.style.Theme_AppCompat_Light_Dialog)
                        .setMessage(timeOutmsg)
                        .setCancelable(false)
                        .setPositiveButton(LocaleHelper.getString(context, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KibanaEventTracker.getInstance().logIdleTimeout();
                                dialog.dismiss();
                                setSessionLoggedOut(true);
                                checkforTouchId24HoursRule();
                                webContainer.sendToWeb("{\"eventName\":\"LOGOUT\"}");
                            }
                        })
                        .create();
            }
            // Hands the final dialog to the activity, so onResume and onRestart can bring it back
            // to the front while it is showing.
            setIdleTimeOutDialog(idleTimeOutDialog);
        }
    }

    /**
     * Final idle-timeout dialog, owned by IdleTimeoutTask and exposed here so the lifecycle
     * callbacks and cancelIdleSessionDialogs can reach it.
     */
    private AlertDialog idleTimeOutDialog;

    /**
     * Logout notice. showLogoutDialog replaces it with a new dialog on every call after dismissing
     * the old one.
     */
    public AlertDialog logoutAlertDialog;

    /**
     * Periodic reminder of how long the user has been logged in. It starts on login, shows a
     * dialog every sessionTime milliseconds with the total time and the current clock time, and
     * stops as soon as a run finds the user logged out or an idle warning pending.
     */
    public class SessionTimeMonitorTask implements Runnable {

        /**
         * Running total, in milliseconds, of the intervals scheduled since the last
         * scheduleSessionTimeoutTask. It grows before each post, so when run executes it equals
         * the time elapsed since login. Example: 1800 s intervals give 1 800 000, then 3 600 000.
         */
        private int SESSION_TIME_IN_MILLISEC = 0;

        private Handler handlerForAppSession = new Handler();

        private long sessionTime;

        /**
         * Guards against a run that was already taken from the queue when cancel is called.
         * cancelSessionMonitorTask sets it, and rescheduleSessionTimeout clears it again.
         */
        private boolean killMe = false;

        private HomeActivity homeActivity;

        private AlertDialog sessionMonitorDialog;

        /**
         * Builds the plain reminder dialog once. Later runs only change its message. Its OK button
         * logs a session-timeout event and closes the dialog.
         */
        public SessionTimeMonitorTask(HomeActivity homeActivity) {
            this.homeActivity = homeActivity;

            sessionMonitorDialog = new AlertDialog.Builder(homeActivity, R.style.Theme_AppCompat_Light_Dialog)
                    .setPositiveButton(LocaleHelper.getString(homeActivity, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KibanaEventTracker.getInstance().logSessionTimeout();
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

        /**
         * OK action of the alternative-style reminder: logs the same event as the plain button and
         * dismisses the dialog.
         */
        private void logoutOnSessionTimeout() {
            KibanaEventTracker.getInstance().logSessionTimeout();
            sessionMonitorDialog.dismiss();
        }

        /**
         * Does nothing when the configured interval is zero or less, which leaves the reminders
         * off. Otherwise it clears the kill flag through the activity's field (the same object
         * once setContentView has assigned it), adds one interval to the total and posts the next
         * run.
         */
        private void rescheduleSessionTimeout() {
            if (sessionTime <= 0)
                return;

            sessionTimeMonitorTask.startSessionTimeoutTask();
            SESSION_TIME_IN_MILLISEC += sessionTime;
            handlerForAppSession.postDelayed(this, sessionTime);
        }

        private void setUpdatedDynaconData() {
            // Converts the configured session timeout from seconds to milliseconds;
            // onConfigObtained refreshes it, while posts already queued keep their old delay.
            sessionTime = TimeUnit.SECONDS.toMillis(AppConfig.instance().getFeaturesConfig().getSessionTimeout());
        }

        /**
         * Sets the kill flag, then removes this runnable and, because the token is null, every
         * other callback and message on this handler.
         */
        public void cancelSessionMonitorTask() {
            sessionTimeMonitorTask.killSessionTimeoutTask();
            handlerForAppSession.removeCallbacks(this);
            handlerForAppSession.removeCallbacksAndMessages(null);
        }

        public void dismissDialog() {
            if (sessionMonitorDialog.isShowing()) {
                ActivityHelper.dismissWithCheck(sessionMonitorDialog);
            }
        }

        public void killSessionTimeoutTask() {
            killMe = true;
        }

        /**
         * Shows the reminder only while the user is logged in and no idle warning is pending, then
         * posts the next one. If either condition fails, nothing is reposted and the reminders
         * stop until the next login.
         */
        @Override
        public void run() {
            if (killMe) {
                return;
            }

            if (idleTimeoutTask != null && !idleTimeoutTask.warned && idleTimeoutTask.isLoggedIn()) {
                // Formats the elapsed total as hours plus the remaining minutes, together with the
                // current time in 12-hour form. Example: 5 400 000 ms gives "1 h 30 m", because
                // the minutes are taken modulo 60.
                String format = LocaleHelper.getString(homeActivity, R.string.session_time_info_text,
                        TimeUnit.MILLISECONDS.toHours(SESSION_TIME_IN_MILLISEC) + " h " + TimeUnit.MILLISECONDS.toMinutes(SESSION_TIME_IN_MILLISEC) % 60 + " m",
                        new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()));

                sessionMonitorDialog.setMessage(format);

                // In the alternative style a new dialog replaces the field on each run and carries
                // the text itself, so the setMessage call above only affects the plain dialog.
                if(isEpcotEnabled()) {
                    sessionMonitorDialog= new EpcotAlertDialog.Builder(HomeActivityWrapper.this).message(format)
                            .positiveButton(LocaleHelper.getString(homeActivity, R.string.env_btn_ok))
                            .setListener(() -> logoutOnSessionTimeout()).build().create();
                }

                if (!sessionMonitorDialog.isShowing()) {
                    ActivityHelper.showWithCheck(sessionMonitorDialog);
                    ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, sessionMonitorDialog, R.color.nj_dilaog_positive_color);
                }
                rescheduleSessionTimeout();
            }
        }

        /**
         * Called on login: reloads the interval from config, resets the total to zero and posts
         * the first reminder one interval from now.
         */
        public void scheduleSessionTimeoutTask() {
            setUpdatedDynaconData();
            SESSION_TIME_IN_MILLISEC = 0;
            rescheduleSessionTimeout();
        }

        /**
         * Clears the kill flag so the next posted run shows its dialog instead of returning early.
         */
        public void startSessionTimeoutTask() {
            killMe = false;
        }
    }

    private IdleTimeoutTask idleTimeoutTask;

    /**
     * Receives the local valid-state broadcast once for non-standalone brands; onCreate registers
     * it with the application through registerIsValidState.
     */
    public class IsValidState extends BroadcastReceiver {
        private IsValidState() {
        }

        /**
         * Unregisters itself and, when the state is valid, initializes the UI and hides the splash screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unregisters before checking the action, so the receiver handles at most one
            // broadcast whatever its action.
            BetdroidApplication.instance().unregisterReceiver(isValidState);
            if (intent.getAction().contentEquals("is_valid_State")) {
                // Marks the first config pass as done for the application before the UI is
                // initialised and the splash screen is hidden.
                BetdroidApplication.instance().isFirstDyna = true;
                initializeUI();
                hideSplashScreen();

            }

        }
    }

    private OpenLoginPageReciever openLoginPageReciever;

    /**
     * OpenLoginPageReceiever will be called when receiving the local broadcast messages.
     * We will check whether the intend action will match with registered receiver's action.
     * If so then we will call the webcontaner's sendToWeb(open_login_page) method.
     * If got exception message, then it will get print whole stack trace.
     */
    public class OpenLoginPageReciever extends BroadcastReceiver {
        private OpenLoginPageReciever() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger.i(Logger.Type.TouchId, "Broadcast received: " + action);
                if (action.equals("touch_id_failed")) {
                    // The extra holds a ready-made message string that is passed to the web
                    // unchanged. A missing extras bundle throws, and the catch below handles it.
                    String open_login_page = intent.getExtras().getString("open_login_page");
                    Logger.i(Logger.Type.TouchId, "Open_login_page_CCB-- " + open_login_page);
                    webContainer.sendToWeb(open_login_page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Set whether lobby has been loaded or not, using a Boolean flag.
     *
     * @param lobbyLoadedStateSwitch whether loaded or not
     */
    public void setLobbyLoadedStateSwitch(boolean lobbyLoadedStateSwitch) {
        // Read by waitTillLobbyLoadForStateSwitch from its worker thread; setting it to true ends
        // that poll early so the splash screen is hidden.
        isLobbyLoadedStateSwitch = lobbyLoadedStateSwitch;
    }

    /**
     * Sends the advertising id to the web once the web engine is initialized.
     */
    public class OnAppLaunchCCBEventReceiver extends BroadcastReceiver {
        private OnAppLaunchCCBEventReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the device-id action, and only when the tracker config exists and
            // enables sending the device id.
            if (intent.getAction().contentEquals("deviceIdEventAction") && AppConfig.instance().getTrackerConfig() != null && AppConfig.instance().getTrackerConfig().isEnableDeviceIdTrackingToGtm()) {
                // Requires the web engine to be initialised. OneTimePageLoadHandler sets that flag
                // just before it sends this broadcast, so the first broadcast passes the check.
                if (BetdroidApplication.instance().isWebEngineInitialized()) {
                    // The advertising-ID lookup blocks and must not run on the main thread, so it
                    // runs on a new thread and posts the web send back to the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BetdroidApplication.instance());
                                Map eventData = new HashMap<>();
                                eventData.put("device_idfa", idInfo.getId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("TRACK_DEVICE_IDFA", eventData));
                                    }
                                });

                                // Set as soon as the send has been posted to the UI thread,
                                // without waiting for the web to process it. Any failure,
                                // including a missing advertising ID service, is only printed.
                                BetdroidApplication.instance().setDeviceIdSentToWeb(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    private AlertDialog locationPermDialog;
    private AlertDialog locationPermInfoDialog;
    /**
     * Info dialog about the device location service. It is shown when the user cancels
     * location-settings resolution or the service dialog, and it is passed to GpsLocationReceiver
     * along with newLocatServiceDialog.
     */
    private AlertDialog newLocationServiceInfoDialog;
    private AlertDialog newLocatServiceDialog;
    /**
     * Shown when the location permission is permanently denied; its positive button opens the
     * app's system settings and its negative button shows the permission info dialog.
     */
    private AlertDialog newLocationPermitionDialog;
    private AlertDialog newLocaPermiInfoDialog;
    /**
     * Receiver for location provider changes. locationAccessflow replaces it, unregistering the
     * previous one first, so at most one is registered at a time.
     */
    private GpsLocationReceiver gpsLocationReceiver;

    /**
     * Called by createWebView in the middle of its registration sequence, so subclass observers
     * see the same webContainer as the shared ones.
     */
    public abstract void addObservers(WebContainer webContainer);

    /**
     * The login-success listener records the login in prefs, reapplies the web user agent, marks
     * the idle task logged in and starts the idle and session timers, then migrates stored data
     * now that a user is logged in. The listener dereferences idleTimeoutTask and
     * sessionTimeMonitorTask without null checks.
     */
    private InterceptorLoginHandler getLoginHandler() {
        final InterceptorLoginHandler loginHandler = new InterceptorLoginHandler(this);
        loginHandler.addLoginSuccessListener(new InterceptorLoginHandler.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(JSONObject card) {
                Prefs.setLoggedIn("isLoggedIn");
                webContainer.applyUserAgent();
                idleTimeoutTask.setLoggedIn(true);
                idleTimeoutTask.scheduleIdleTimeoutTask();
                sessionTimeMonitorTask.scheduleSessionTimeoutTask();
                BetdroidApplication.instance().migrateAllDataPostSuccessLogin();

            }
        });
        return loginHandler;
    }

    /**
     * After logout, timers and dialogs are cleared unless the handler reports a system timeout, in
     * which case the idle dialog already on screen stays. Brands that require it then see a
     * regulatory notice.
     */
    private LogoutHandler getLogoutHandler() {
        final LogoutHandler logoutHandler = new LogoutHandler(this);
        logoutHandler.addLogoutSuccessListener(new LogoutHandler.LogoutSuccessListener() {
            @Override
            public void onLogoutSuccess(JSONObject card) {
                if(!logoutHandler.isSystemTimeOut()){
                    cancelIdleSessionDialogs();
                }
                if (BetdroidApplication.instance().getBrandConfig().isPopupDialogAfterLogoutRequired()) {
                    showLogoutDialog(getResources().getString(R.string.regulatory_msg_nj_apps));
                }
            }
        });
        return logoutHandler;
    }

    private WebMessageObserver getNativeLoginHandler() {
        njAccountsCCBHandler = new NJAccountsCCBHandler(this);
        return  njAccountsCCBHandler;
    }

    /**
     * Creates the web view and container, registers the web-message observers in a fixed order,
     * attaches the URL, SSL, file-chooser and download listeners, sets debugging and injection
     * from prefs, and loads a first URL. onCreate runs this before the base activity starts, so
     * the container exists before any view setup uses it.
     */
    public void createWebView() {
        BWinWebView bWinWebView = new BWinWebView(this);
        webContainer = new WebContainer(this, bWinWebView);

        webContainer.addObserver(new CCBInitlizeHandler(HomeActivityWrapper.this, webContainer), true);
        webContainer.addObserver(getLoginHandler(), false);
        webContainer.addObserver(getLogoutHandler(), false);

        // The geolocation trigger observer is added only for brands that require geolocation.
        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
            webContainer.addObserver(new TriggertGeoLocationHandler(HomeActivityWrapper.this), false);
        }

        // The native-login observer is kept in a field, because back presses and activity results
        // are routed to it later.
        if (BetdroidApplication.instance().getBrandConfig().hasNativeLogin()) {
            webContainer.addObserver(getNativeLoginHandler(), true);
        }

        webContainer.addObserver(new FastLoginHandler(HomeActivityWrapper.this), true);

        // State switching applies only to brands that are not standalone apps.
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {

            webContainer.addObserver(new StateSwitcherHandler(HomeActivityWrapper.this,webContainer), true);
        }
        webContainer.addObserver(new TrackingEventHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(new ValidateCCBHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(new DownloadNewAppHandler(HomeActivityWrapper.this), false);

        // Non-standalone brands forward every web message to InitiateRiskAssessmentHandler, which
        // is empty here and meant for subclasses to override.
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            webContainer.addObserver(new WebMessageHandler() {
                @Override
                public void messageFromWeb(JSONObject message) {
                    InitiateRiskAssessmentHandler(message);
                }

                public boolean isValidCCB(String CCB) {
                    return false;
                }
            }, true);
        }
        webContainer.addObserver(new UploadDocHandler(HomeActivityWrapper.this),true);
        // Shows or hides the toolbar and its back button as the web page asks, except in the
        // stadium state, where the toolbar is left as it is.
        webContainer.addObserver(new ForceHeaderHandler() {
            @Override
            public void onVisibilityChange(boolean headerVisible, boolean backButtonVisible) {
                if (!SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
                    toolbarLayout.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
                    toolbarLayout.findViewById(R.id.toolbar_back).setVisibility(backButtonVisible ? View.VISIBLE : View.GONE);
                }
            }
        }, true);

        webContainer.addObserver(new DataMigrationHandler(HomeActivityWrapper.this), true);
        webContainer.addObserver(DeepLinkHandler.getInstance(this), true);
        webContainer.addObserver(new WMIDHandler(HomeActivityWrapper.this, webContainer), true);
        webContainer.addObserver(new ApplicationSettingsHandler(HomeActivityWrapper.this), true);
        webContainer.addObserver(new LanguageSwitchHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(new LoginFailHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(new PasswordUpdateHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(ShareIntentHandler.getInstance(this), true);
        webContainer.addObserver(new KycProcessInitlizeHandler(HomeActivityWrapper.this), false);
        webContainer.addObserver(new AppInitilizedHandler(HomeActivityWrapper.this, webContainer), false);
        webContainer.addObserver(new FeatureloadedHandler(HomeActivityWrapper.this, webContainer), false);
        addObservers(webContainer);
        // Every web message is also passed to the overridable kycMessageFromWeb, onfidoMessage and
        // payment hooks below; each of them must ignore events it does not handle.
        webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                kycMessageFromWeb(message);
            }

            public boolean isValidCCB(String CCB) {
                return false;
            }
        }, true);
        webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                onfidoMessage(message);
            }

            public boolean isValidCCB(String CCB) {
                return false;
            }
        }, true);
        webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                // Each message goes to both payment handlers, each built fresh for that message,
                // and each handler decides whether the event is meant for it.
                getGpayAvailability(message);
                initiateGpay(message);
            }

            public boolean isValidCCB(String CCB) {
                return false;
            }
        }, true);
        // Kept in a field, because the doPositiveClick-style methods forward dialog button clicks
        // to it.
        osPrimerHandler = new OSPrimerHandler(HomeActivityWrapper.this, webContainer);
        webContainer.addObserver(osPrimerHandler, false);
        webContainer.addObserver(SensitivePageHandler.getInstance(this), true);
        webContainer.addObserver(new RegistrationHandler(HomeActivityWrapper.this), false);
        // Removes itself after the first APP_INITIALIZED event, which runs the one-time start-up
        // work.
        webContainer.addObserver(new OneTimePageLoadHandler(), true);
        addObserversForNevada();

        webContainer.setUrlOverrideListener(WrapperUrlLoadingHandler.getInstance(HomeActivityWrapper.this, webContainer));
        // On an SSL error, builds a log record with the source URL, user name, device fingerprint
        // and certificate, logs it, posts it when the logger pref is on, stops loading, optionally
        // shows an error dialog, and returns true. Any exception while doing this returns false
        // instead.
        webContainer.setSslListener(new WebContainer.SslErrorListener() {

            @Override
            public boolean onSSLError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    PortalKibanaLogInput bulider = new PortalKibanaLogInput();
                    bulider.setSource("AW");
                    bulider.setName(BetdroidApplication.instance().getBrandConfig().getProduct() + "-" + BetdroidApplication.instance().getBrandConfig().getBrandName());
                    bulider.setType("SSL-CertificateError");
                    bulider.setSourceURL(error.getUrl());
                    bulider.setFileName(BetdroidApplication.instance().getUserName());
                    bulider.setArgument(CCBConstants.deviceFingerPrintInfo("", webContainer.getWebView(), ""));
                    bulider.setMessage(error.getCertificate().toString());
                    bulider.setDescription(error.toString());
                    KibanaEventTracker.getInstance().logSSLErrorInfo(bulider.toString());
                    Logger.e(Logger.Type.Kibaba, bulider.toString());
                    if (Prefs.isKIbanaLogerEnabled(HomeActivityWrapper.this))
                        SystemHelper.postKibanaLog(webContainer.getWebView(), HomeActivityWrapper.this, bulider);
                    // Loading stops before the optional dialog, so the page with the bad
                    // certificate does not continue to load in the background.
                    view.stopLoading();
                    if (AppConfig.instance().getFeaturesConfig().isEnableSSLcertificate())
                        Utility.showSslErrorDialog(view, error);
                    Logger.e(Logger.Type.Web, "HomeActivityWrapperReceivedSslError() error " + error.toString());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        });

        webContainer.setFileChooserListener(
                new FileChooserHandler()
        );

        setDownloadListener();
        // WebView debugging follows the stored preferences; the test flavours always enable it

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Standalone brands use the general debug pref. Other brands use it only in a valid
            // state and otherwise use the promo debug pref.
            if (BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {

                WebView.setWebContentsDebuggingEnabled(Prefs.isEnableWebViewDebug(BetdroidApplication.instance()));

            } else {

                if (BetdroidApplication.instance().isValidSate()) {
                    WebView.setWebContentsDebuggingEnabled(Prefs.isEnableWebViewDebug(BetdroidApplication.instance()));
                } else {
                    WebView.setWebContentsDebuggingEnabled(Prefs.isEnablePromoWebViewDebug(BetdroidApplication.instance()));
                }

            }


        }
        if ("prod".equalsIgnoreCase(Flavour.prodMarketTest.name()) || "prod".equalsIgnoreCase(Flavour.prodReleaseTest.name())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Script injection follows the stored pref; onDataReceived applies it again once remote
        // content has arrived.
        webContainer.setInjectionEnabled(Prefs.isEnableCCBInjection(this));

        // The start URL is the stored lobby URL. Non-standalone brands use the state-switch URL
        // instead when the stored last-state base URL and access-ID check fails.
        orignalUrl = Prefs.getLobbyurl(BetdroidApplication.instance());

        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            if (!Prefs.checkForUnifiedLastStateBaseUrlAndAccessID(this)) {
                orignalUrl = Prefs.getStateSwitchUrl(BetdroidApplication.instance());
            }
        }
        Logger.e(Logger.Type.Performancre, "orignalUrl" + orignalUrl);
        Logger.e(Logger.Type.Performancre, "state-code" + Prefs.getLastStateCode(BetdroidApplication.instance()));
        String url = null;

        // Builds the full URL from the base: a base containing "promo" goes through
        // constructURLStateSwitch, any other through constructURL. A null or empty base leaves url
        // null.
        if (orignalUrl != null && !TextUtils.isEmpty(orignalUrl)) {
            if (orignalUrl.contains("promo"))
                url = Utility.constructURLStateSwitch(orignalUrl);
            else
                url = Utility.constructURL(orignalUrl);
        }
        Logger.e(Logger.Type.Performancre, "url getting loaded on webview preload before = " + url + "  " + SingleInitConfig.LANDING_URL);

        // The stadium state always loads the landing URL. If the state check throws, the URL built
        // above is kept.
        try {
            if (SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {
                url = SingleInitConfig.LANDING_URL;
                Logger.e(Logger.Type.Performancre, "Landing Urlll = " + url);
            }
        } catch (Exception ignored) {

        }

        // Marks the load start for the page-load timer before loadUrl is called.
        PageLoadTimer.loadStartTime = System.currentTimeMillis();
        Logger.e(Logger.Type.Performancre, "url getting loaded on webview preload= " + url);
        // Nothing is loaded when no URL could be built; setContentView then compares the expected
        // URL and loads it if needed.
        if (!TextUtils.isEmpty(url)) {
            webContainer.getWebView().loadUrl(url);

        }
    }
    private OSPrimerHandler osPrimerHandler;
    /**
     * Empty hook called with every web message for non-standalone brands; subclasses override it
     * to handle risk-assessment events.
     */
    public void InitiateRiskAssessmentHandler(JSONObject message) {

    }

    /**
     * Empty hook called with every web message; subclasses override it for KYC events.
     */
    public void kycMessageFromWeb(JSONObject message) {

    }

    /**
     * Empty hook called with every web message; subclasses override it for document-verification
     * events.
     */
    public void onfidoMessage(JSONObject message) {

    }

    /**
     * Public and overridable. It creates the handler that the stadium-state flows use later for
     * logout, login, sell-bet, registration and forgot-PIN events.
     */
    public void addObserversForNevada() {
        nevadaCcbHandler = new NevadaCcbHandler(this);
        webContainer.addObserver(nevadaCcbHandler, true);
    }

    /**
     * createWebView runs before super.onCreate, so the overridden setContentView, whose initSingle
     * dereferences webContainer, always finds it set. super.onCreate receives null instead of the
     * saved state, which is kept in a field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.e(Logger.Type.DynaconInit, "HomeactivtiyWrapper-onCreate");
        this.savedInstanceState = savedInstanceState;
        createWebView();
        super.onCreate(null);
        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
            try {
                // For brands that require geolocation and have this pref set, the window gets
                // FLAG_SECURE, which blocks screenshots and showing the content on non-secure
                // displays.
                if (Prefs.isEnableScreenCapture(this)) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only creates the lobby-reload receiver object; once it fires, it unregisters itself from
        // the application.
        registerLoadLobbyReceiver();
        // Cleared again in the geolocation branch of onResume.
        isFromOnCreate = true;
        WrapperAppsFlyerTracker.handleMainActivityOnCreate(AppConfig.instance().getBetSlipConfig().getDefaultCurrency());
        onAppLaunchCCBEventRx = new OnAppLaunchCCBEventReceiver();
        // The valid-state, login-page, location-start and API-fault receivers exist only for
        // non-standalone brands. onDestroy unregisters them in a single try block.
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            isValidState = new IsValidState();
            openLoginPageReciever = new OpenLoginPageReciever();
            novedaLocationServiceStartReceiver = new NovedaLocationServiceStartReceiver();
            nevadaApiExceptionHandlerReceiver = new NevadaApiExceptionHandlerReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(openLoginPageReciever, new IntentFilter("touch_id_failed"));
            BetdroidApplication.instance().registerIsValidState(isValidState);
        }
        // The device-id receiver is registered for every brand; OneTimePageLoadHandler sends its
        // broadcast once the web app reports that it has initialised.
        LocalBroadcastManager.getInstance(this).registerReceiver(onAppLaunchCCBEventRx, new IntentFilter("deviceIdEventAction"));
        BetdroidApplication.instance().getNetworkManager().registerConnectionListener(this);
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            ResponseHanlderService.getInstance(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(nevadaApiExceptionHandlerReceiver, new IntentFilter("NEVADA_API_FAULT_EXCEPTION_HANLDER"));
            LocalBroadcastManager.getInstance(this).registerReceiver(novedaLocationServiceStartReceiver, new IntentFilter("NEVADA_LOCATION_SERVICE_START"));
            locationTimeoutRecever = new LocationTimeoutRecever();
            LocalBroadcastManager.getInstance(this).registerReceiver(locationTimeoutRecever, new IntentFilter("NEVADA_LOCATION_TIMEOUT"));
        }
        // Activity result launchers must be registered before the activity reaches STARTED, so
        // this runs at the end of onCreate.
        callOnactivityResult();
    }

    /**
     * Registers the gallery launcher. A result that arrives after the web callback has already
     * been answered is dropped; otherwise the single URI, or null on cancel, goes to
     * handleUploadMessages.
     */
    private void callOnactivityResult() {
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (mUploadMessages == null) {
                return;
            }
            handleUploadMessages(uri);
        });
    }

    /**
     * Adds the web view to the layout, prepares the toolbar and works out which lobby URL should
     * be showing. If that URL differs from the one createWebView loaded, it reloads. Either way it
     * keeps the splash screen until a lobby-loaded poll ends. It then builds the idle and session
     * tasks, wires the toolbar buttons and stores logging and label config in prefs.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setContentView(final View contentView) {
        Logger.e(Logger.Type.singleApp, "HomeactivtiyWrapper-setContentView");
        super.setContentView(contentView);
        // Registers this activity for remote content, which arrives later through onDataReceived
        // and starts the location flow.
        InitializeManager.getInstance().addSiteCoreListener(this);
        initSingle(contentView);
        // In the stadium state, the other-levels tracker endpoint from the state config is stored
        // in the tracker, the prefs and the tracker utilities, and the country and state code are
        // tracked.
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {

            BwinOtherLevelsTracker.internalOlEndPoint = SingleInitConfig.getInstance().getConfigSettings().getMobileServiceAppIndigoUrl();

            Prefs.setLastBwinOtherLevelUrl(BetdroidApplication.instance(), BwinOtherLevelsTracker.internalOlEndPoint);
            TrackerHandler.getInstance().registerCountryCode();
            TrackerHandler.getInstance().trackUpdateState(Prefs.getLastStateCode(BetdroidApplication.instance()));
            TrackerUtils.updateBwinOtherLevelsEndPoint(BetdroidApplication.instance(), "com_dalmenia_betdroid_lib_key_bwin_other_levels_end_point", BwinOtherLevelsTracker.internalOlEndPoint);
        }
        // The toolbar starts hidden; the header observer registered in createWebView shows it when
        // the web page asks.
        toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setVisibility(View.GONE);

        String url;
        // Expected URL: standalone brands use the wrapper base URL. Non-standalone brands in a
        // valid state use the landing URL in the stadium state and the base URL otherwise; in an
        // invalid state they use the stored state-switch URL.
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            if (BetdroidApplication.instance().isValidSate()) {
                if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
                    url = SingleInitConfig.LANDING_URL;
                } else {
                    url = AppUrls.portal().getmWrapperBaseUrl();
                    Logger.e(Logger.Type.Performancre, "*******" + url);

                    Logger.e(Logger.Type.Performancre, "&&&&&&&" + Prefs.getLobbyurl(BetdroidApplication.instance()));
                }
            } else {
                url = null;
                Logger.e(Logger.Type.Performancre, "*******" + "-else" + url);

                Logger.e(Logger.Type.Performancre, "&&&&&&&" + "-else" + Prefs.getLobbyurl(BetdroidApplication.instance()));
                url = Prefs.getStateSwitchUrl(BetdroidApplication.instance());
            }
        } else {
            url = AppUrls.portal().getmWrapperBaseUrl();
        }
        Logger.e(Logger.Type.Performancre, "*******" + "-final url " + url);

        Logger.e(Logger.Type.Performancre, "Compare = " + orignalUrl + " " + url);

        // When createWebView found no stored URL, the concatenation produces a non-null string, so
        // equalsIgnoreCase below can be called; that string does not match url, so the reload
        // branch runs.
        if(orignalUrl==null) {
            orignalUrl=orignalUrl+ "&pat_version=v1";
        }
        // Mismatch: the container is marked inactive and its web data reset, the new URL becomes
        // the stored lobby URL and the original, and the full URL is built the same way
        // createWebView builds it, with the landing URL again winning in the stadium state.
        if (!orignalUrl.equalsIgnoreCase(url)) {
            Logger.e(Logger.Type.DynaconInit, "HomeactivtiyWrapper--first-if");
            Logger.e(Logger.Type.Performancre, "Lobby URL mismatch, trying to reload. URL = ");
            Logger.e(Logger.Type.Performancre, "Current URL = " + orignalUrl);
            Logger.e(Logger.Type.Performancre, "New URL = " + url);
            // Clearing the active flag makes waitTillLobbyLoad wait for the newly loaded page
            // instead of seeing the old page's state.
            webContainer.active = false;
            webContainer.resetWebData(true);
            PageLoadTimer.loadStartTime = System.currentTimeMillis();
            Prefs.setLobbyurl(this, url);
            orignalUrl = url;
            String innerurl;
            if (url.contains("promo"))
                innerurl = Utility.constructURLStateSwitch(orignalUrl);
            else
                innerurl = Utility.constructURL(orignalUrl);

            if (SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {
                innerurl = SingleInitConfig.LANDING_URL;
            }

            Logger.e(Logger.Type.Nevada, "state-setcontetnView-" + Prefs.getLastStateCode(BetdroidApplication.instance()));
            Logger.e(Logger.Type.Nevada, "setconentview-" + innerurl);
            Logger.e(Logger.Type.Nevada, "url getting loaded on webview = " + innerurl);
            webContainer.getWebView().loadUrl(innerurl);
            // A promo URL loaded in a valid state clears the active flag again after loadUrl.
            if (innerurl.contains("promo")) {
                if (BetdroidApplication.instance().isValidSate())
                    webContainer.active = false;
            }

            // Choosing the wait: the stadium state and invalid states poll the lobbyLoaded flag
            // for about 8 s; other cases poll the active flag for about 20 s. Every path hides the
            // splash screen when its wait ends.
            if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {

                if (BetdroidApplication.instance().isValidSate()) {

                    if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {

                        waitTillLobbyLoadForInvalidState();
                    } else {

                        waitTillLobbyLoad();
                    }
                } else {

                    waitTillLobbyLoadForInvalidState();

                }
            } else {

                waitTillLobbyLoad();
            }
        } else {
            Logger.e(Logger.Type.DynaconInit, "HomeactivtiyWrapper--first-else");

            // The URLs match: if the page is already active, the splash screen hides at once;
            // otherwise the same wait rules as above apply.
            if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
                if (!webContainer.active) {
                    Logger.e(Logger.Type.Performancre, "lobby not loaded, need to wait");
                    if (BetdroidApplication.instance().isValidSate()) {
                        if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {

                            waitTillLobbyLoadForInvalidState();
                        } else {
                            waitTillLobbyLoad();
                        }
                    } else {
                        waitTillLobbyLoadForInvalidState();

                    }
                } else {
                    Logger.e(Logger.Type.DynaconInit, "HomeactivtiyWrapper--second-else");

                    Logger.e(Logger.Type.Performancre, "lobby loaded, call to hide splash screen");
                    hideSplashScreen();
                }
            } else {

                if (!webContainer.active) {
                    AppLogger.logDebug("Performance", "lobby not loaded, need to wait");
                    waitTillLobbyLoad();
                } else {
                    AppLogger.logDebug("Performance", "lobby loaded, call to hide splash screen");
                    hideSplashScreen();
                }
            }
        }
        // Resource strings are the defaults. A remote value replaces one only when its key is
        // present and its value is non-empty, so an empty remote idle_timeout_msg keeps the
        // resource text.
        try {
            timeOutWarnMsg = LocaleHelper.getString(HomeActivityWrapper.this, R.string.idle_timeout_warn_msg);
            timeOutmsg = LocaleHelper.getString(HomeActivityWrapper.this, R.string.idle_timeout_msg);
            okText = LocaleHelper.getString(HomeActivityWrapper.this, R.string.ok);
            if (BetdroidApplication.instance().getSiteCoreData() != null) {
                if (BetdroidApplication.instance().getSiteCoreData().getAndroidAppStrings() != null) {
                    HashMap<String, String> androidAppStrings = BetdroidApplication.instance().getSiteCoreData().getAndroidAppStrings().getParameters();
                    if (androidAppStrings.containsKey(IDLE_TIMEOUT_WARN_MSG)) {
                        if (!androidAppStrings.get(IDLE_TIMEOUT_WARN_MSG).isEmpty()) {
                            timeOutWarnMsg = androidAppStrings.get(IDLE_TIMEOUT_WARN_MSG);
                        }
                    }
                    if (androidAppStrings.containsKey(IDLE_TIMEOUT_MSG)) {
                        if (!androidAppStrings.get(IDLE_TIMEOUT_MSG).isEmpty()) {
                            timeOutmsg = androidAppStrings.get(IDLE_TIMEOUT_MSG);
                        }
                    }


                }
                if (BetdroidApplication.instance().getSiteCoreData().getTouchFaceIdPopUpContent() != null) {
                    HashMap<String, String> okHash = BetdroidApplication.instance().getSiteCoreData().getTouchFaceIdPopUpContent().getParameters();
                    if (okHash.containsKey(OK)) {
                        if (!okHash.get(OK).isEmpty()) {
                            okText = okHash.get(OK);
                        }
                    }
                }
            }

            // The tasks are built after the strings are final, because their dialogs take the text
            // at construction. If anything above throws, both tasks stay null and only a crash-log
            // entry is written.
            idleTimeoutTask = new IdleTimeoutTask(HomeActivityWrapper.this, webContainer, timeOutmsg, timeOutWarnMsg);
            sessionTimeMonitorTask = new SessionTimeMonitorTask(HomeActivityWrapper.this);
        } catch (Exception e) {
            Logger.e(Logger.Type.Crashlytics, "IdleTimeOut&SessionTimeout-Intilization");
        }

        // Back goes through onBackPressed. Close reloads the full URL built from orignalUrl and
        // hides the toolbar again.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.toolbar_back) {
                    onBackPressed();
                } else if (id == R.id.toolbar_close) {
                    String l_url = Utility.constructURL(orignalUrl);
                    Logger.e(Logger.Type.Performancre, "onClick: URL = " + l_url);
                    webContainer.getWebView().loadUrl(l_url);
                    toolbarLayout.setVisibility(View.GONE);
                }
            }
        };
        TextView backBtn = toolbarLayout.findViewById(R.id.toolbar_back);
        backBtn.setText("\ue978");
        backBtn.setOnClickListener(listener);
        TextView closeBtn = toolbarLayout.findViewById(R.id.toolbar_close);
        closeBtn.setOnClickListener(listener);
        closeBtn.setText("\uea34");
        // The first tracker event is sent only in a valid state.
        if (BetdroidApplication.instance().isValidSate())
            TrackerUtils.intialBwinOtherLevelEvent();
        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
            UiHelper.setStatusBarColor(this);
        }
        UiHelper.setKensisiConfig(this);
        UiHelper.setKibanaEnableEventsConfig(this);
        if (AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().getUrl() != (Prefs.getKibanaLoggerUrl(this))) {
            Prefs.setKibanaLoggerUrl(this, AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().getUrl());
        }
        if (AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().isEnabled() != (Prefs.isKIbanaLogerEnabled(this))) {
            Prefs.setEnableKibanaLogger(this, AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().isEnabled());
        }
        try {

            // For the sports product, the sub-label pref takes the configured label when it is
            // non-empty and the resource default otherwise; any exception is printed and the pref
            // is left unchanged.
            if ("sports".equals(BetdroidApplication.instance().getBrandConfig().getProduct()))
                Prefs.setCNSSUbLabelName(this, (!TextUtils.isEmpty(AppConfig.instance().getFeaturesConfig().getCnsSubLabel1()))
                        ? AppConfig.instance().getFeaturesConfig().getCnsSubLabel1() :
                        BetdroidApplication.instance().getString(R.string.label_sub_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("CNSSubName",(!TextUtils.isEmpty(AppConfig.instance().getFeaturesConfig().getFrontEndId())) ? AppConfig.instance().getFeaturesConfig().getCnsSubLabel1() :
                BetdroidApplication.instance().getString(R.string.label_sub_name));
        Log.e("frontEndID",(!TextUtils.isEmpty(AppConfig.instance().getFeaturesConfig().getFrontEndId())) ? AppConfig.instance().getFeaturesConfig().getFrontEndId() :
                BetdroidApplication.instance().getString(R.string.bwin_other_levels_frontend_key));
        // Captured here and checked in onDataReceived to decide whether the Play services update
        // check runs.
        fcmId = BetdroidApplication.instance().getGcmDeviceToken();
    }

    /**
     * Builds a full-size sliding menu with the home content and menu layouts, registers this
     * activity for its open and close callbacks, and sets a 10 dp shadow. Sliding is enabled only
     * if the menu is already showing when the view is built.
     */
    public View initializeContentSingle() {
        SlidingMenuView slidingMenuView = new SlidingMenuView(this);
        slidingMenuView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        slidingMenuView.setMode(0);
        slidingMenuView.setTouchModeAbove(1);
        slidingMenuView.setTouchModeBehind(1);
        slidingMenuView.setShadowWidth(getPixelForDP(10));
        slidingMenuView.setBehindWidthInPercents();
        slidingMenuView.setBehindScrollScale(0.15f);
        slidingMenuView.setFadeDegree(0.75f);

        slidingMenuView.setContent(R.layout.home_content);
        slidingMenuView.setMenu(R.layout.app_menu_layout);

        slidingMenuView.setOnClosedListener(this);
        slidingMenuView.setOnOpenedListener(this);

        slidingMenuView.setOnOpenListener(this);
        slidingMenuView.setOnCloseListener(this);

        slidingMenuView.setSlidingEnabled(slidingMenuView.isMenuShowing());

        ActivityHelper.initializeView(this, slidingMenuView);

        return slidingMenuView;
    }

    /**
     * Runs when remote content arrives. Standalone brands that do not combine geolocation with
     * standalone mode get the simpler location flow; all other brands get the full flow with the
     * settings dialogs. Feature flags from config are then copied into prefs.
     */
    @Override
    public void onDataReceived(SiteCoreData siteCoreData) {
        if (BetdroidApplication.instance().getBrandConfig().isStandAloneApp() && !BetdroidApplication.instance().getBrandConfig().isGeocomplyWithStandAlone()) {
            locationAccessflowROW();
        } else {
            locationAccessflow();
        }
        setEpcotEnabledInPref();
        setEnableShakeGestureUUIDInPref();
        setUUIDEmailAddressInPref();

        // A null device token always starts the Play services update check. An empty token starts
        // it only once per process, because the static isShown flag is set here.
        if (fcmId == null || (fcmId.isEmpty() && !LocationHelper.isShown)) {
            LocationHelper.isShown = true;
            initPlayservicesUpdateTask();
        }
        webContainer.setInjectionEnabled(Prefs.isEnableCCBInjection(this));
    }

    /**
     * After the base UI is set up, version-dependent prefs are reset when the app version has
     * changed, and the application shows its foreground content service.
     */
    @Override
    public void initializeUI() {

        super.initializeUI();
        updateVersionChangePrefs();
        BetdroidApplication.instance().showForeGroundContentService(this);

    }

    /**
     * Refreshes the idle and session durations from the new config. Runs that are already posted
     * keep their old delays, and later schedules use the new values.
     */
    @Override
    public void onConfigObtained(AppConfig config) {
        super.onConfigObtained(config);
        if (idleTimeoutTask != null) {
            idleTimeoutTask.setUpdatedDynaconData();
        }
        if (sessionTimeMonitorTask != null) {
            sessionTimeMonitorTask.setUpdatedDynaconData();
        }
    }

    /**
     * The web view is placed below the toolbar and inserted as the first child of the root. A
     * RelativeLayout draws later children on top, so the toolbar and the other overlays stay above
     * the page.
     */
    private void initSingle(View root) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar_layout);
        webContainer.getWebView().setLayoutParams(params);
        RelativeLayout homeRoot = root.findViewById(R.id.home_activity_root);
        mitidHeaderLayout = root.findViewById(R.id.mitid_header_layout);
        urlTitle = root.findViewById(R.id.urlTitle);
        urlToShow = root.findViewById(R.id.urlToShow);
        homeRoot.addView(webContainer.getWebView(), 0);
        setEnvironmentSettingsIcon();
    }

    /**
     * The settings icon starts hidden and is shown only when the config enables it and the
     * device's local IP address and Android ID both appear in the configured lists. Example: a
     * device whose IP is in the list but whose ID is missing keeps the icon hidden.
     */
    private void setEnvironmentSettingsIcon() {

        ImageView ivSettings = findViewById(R.id.btn_envs);
        LinearLayout linearLayout = findViewById(R.id.env_settings_layout);

        if(ivSettings!=null) {
            enableSettingsIcon(false, ivSettings, linearLayout);

            EnvPrefs.setMockEnvSettingsIcon(this, false);

            try {
                GeneralConfig generalConfig = AppConfig.instance().getGeneralConfig();
                if (generalConfig != null) {
                    SettingsIconConfig settingsIconConfig = generalConfig.getSettingsIconConfig();
                    if (settingsIconConfig != null && settingsIconConfig.isDisplaySettingsIcon()) {
                        ArrayList<String> ipAddress = settingsIconConfig.getIpAddress();
                        ArrayList<String> secureId = settingsIconConfig.getSecureId();
                        if (ipAddress != null && secureId != null) {

                            String localIpAddress = SystemHelper.getLocalIpAddress(this);
                            String uuid = SystemHelper.getAndroidId(this);
                            Log.e("SettingsIcon", "ipAddress:" + localIpAddress + ", UUID:" + uuid);
                            // Both values are trimmed before the lookup, and a null value from
                            // either lookup keeps the icon hidden.
                            if (localIpAddress != null && ipAddress.contains(localIpAddress.trim()) && uuid != null && secureId.contains(uuid.trim())) {
                                EnvPrefs.setMockEnvSettingsIcon(this, true);
                                enableSettingsIcon(true, ivSettings, linearLayout);
                                initSettingIconClickEvent(ivSettings);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Market and release test flavours always show the settings icon
        if ("prod".equalsIgnoreCase(Flavour.prodMarketTest.name()) || "prod".equalsIgnoreCase(Flavour.prodReleaseTest.name())) {
            EnvPrefs.setMockEnvSettingsIcon(this, true);
            enableSettingsIcon(true, ivSettings, linearLayout);
            initSettingIconClickEvent(ivSettings);
        }
    }

    /**
     * Null-tolerant, because the layout may not contain the icon or its container.
     */
    private void enableSettingsIcon(boolean enable, ImageView ivSettings, LinearLayout linearLayout) {
        if(ivSettings!=null) {
            ivSettings.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if(linearLayout!=null) {
            linearLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A long press opens the environment screen in a new task. For non-standalone brands a tap
     * also opens the state switcher for a result and clears the static native-state-switcher flag
     * first.
     */
    private void initSettingIconClickEvent(ImageView ivSettings) {
        if(ivSettings==null)
            return;

        ivSettings.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(HomeActivityWrapper.this, EnviromentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        });

        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
            ivSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivityWrapper.isFromNativeStateSwitcher = false;
                    Intent intent = new Intent(HomeActivityWrapper.this, StateSwitcherActivity.class);
                    startActivityForResult(intent, STATE_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Creates an empty file named from "IMG_" plus the current milliseconds, with random digits
     * added by createTempFile and a ".jpg" suffix, in the app's private pictures folder. If that
     * folder is null, createTempFile falls back to the system temp directory.
     */
    private File createFileName() throws IOException {
        String timeStamp = "IMG_" + System.currentTimeMillis();
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(timeStamp, ".jpg", storageDir);
    }

    private void handle(int[] grantResults, String[] permissions) {
    }

    /**
     * If the camera permission is missing, the helper requests it and this call does nothing; the
     * permission result calls openCamera again. Otherwise a temp file is created and the camera is
     * asked to write to a content URI for it, with read access granted. If anything fails, the web
     * callback receives null so the file input is released.
     */
    public void openCamera() {
        if (Utility.checkAndRequestCameraPermissions(this, IMAGE_CAPTURE_REQUEST_CODE)) {
            try {
                File imageFile = createFileName();
                mCapturedImageURI = Uri.fromFile(imageFile); // save to the private variable
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getUriForFile throws unless a FileProvider with this authority, the package name
                // plus a fixed suffix, is declared and covers the pictures folder.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".ui.activity.GvcDocUploadFileprovider", imageFile));
                Logger.i(Logger.Type.HomeActivityWrapper, getPackageName() + ".ui.activity.GvcDocUploadFileprovider");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            } catch (IOException ex) {
                ex.printStackTrace();
                mUploadMessages.onReceiveValue(null);

            } catch (Exception e) {
                e.printStackTrace();
                mUploadMessages.onReceiveValue(null);

            }
        }
    }

    /**
     * Deletes every file directly inside the app's private pictures folder, including earlier
     * camera captures; subfolders are not entered.
     */
    public void deleteFiles() {
        File storagedir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storagedir != null) {
            for (File f : storagedir.listFiles()) {
                f.delete();
            }
        }
    }

    /**
     * Gallery launcher registered in onCreate; its result goes to the one-argument
     * handleUploadMessages.
     */
    public ActivityResultLauncher<String> activityResultLauncher;

    /**
     * Launches the system content picker for any MIME type; exceptions from the launch are
     * ignored.
     */
    public void openGallery() {
        try {
            activityResultLauncher.launch("*/*");

        } catch (Exception e) {
        }
    }

    /**
     * A picked URI is delivered as a one-element array, and the callback is then cleared. A null
     * URI, meaning the user cancelled, delivers null but leaves the callback set.
     */
    private void handleUploadMessages(Uri uri) {
        try {
            Uri[] results = {uri};
            if (mUploadMessages != null && uri != null) {
                mUploadMessages.onReceiveValue(results);
                mUploadMessages = null;
            } else if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On RESULT_OK with no data or no data string and clip data, the camera's file URI is
     * returned. Otherwise all clip-data URIs are collected, and a non-null data string then
     * replaces them with that single URI. Any other result code, or an exception, delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleUploadMessages(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            try {
                if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                    // No picked content: use the photo taken with the camera
                    results = new Uri[]{mCapturedImageURI};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mUploadMessages != null && results != null) {
            mUploadMessages.onReceiveValue(results);
            mUploadMessages = null;
        } else if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(null);
        }
    }

    /**
     * A new payment handler is built for each web message and decides itself whether the message
     * starts a payment.
     */
    public void initiateGpay(final JSONObject message) {
        final GPayPaymentHandler handler = new GPayPaymentHandler(this);
        handler.messageFromWeb(message);
    }

    /**
     * A new availability handler is built for each web message and decides itself whether the
     * message asks for payment availability.
     */
    public void getGpayAvailability(final JSONObject message) {
        final GPayAvailabilityHandler handler = new GPayAvailabilityHandler(this);
        handler.messageFromWeb(message);
    }

    /**
     * Creates a one-shot receiver. When it fires, it reloads the lobby for the new state,
     * reapplies the status bar, stream and logging config, and unregisters itself from the
     * application context, even when the reload throws.
     */
    public void registerLoadLobbyReceiver() {
        loadLobbyUrlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Logger.i(Logger.Type.state_switch, "loadLobbyUrlReceiver--onReceive");

                    loadLobbyAfterStateSwitchUrl();
                    UiHelper.setStatusBarColor(HomeActivityWrapper.this);
                    UiHelper.setKensisiConfig(HomeActivityWrapper.this);
                    if (AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().getUrl() != (Prefs.getKibanaLoggerUrl(HomeActivityWrapper.this))) {
                        Prefs.setKibanaLoggerUrl(HomeActivityWrapper.this, AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().getUrl());
                    }
                    if (AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().isEnabled() != (Prefs.isKIbanaLogerEnabled(HomeActivityWrapper.this))) {
                        Prefs.setEnableKibanaLogger(HomeActivityWrapper.this, AppConfig.instance().getTrackerConfig().getAppLoggerConfig().getKibanaConfig().isEnabled());
                    }
                    BetdroidApplication.instance().unregisterReceiver(loadLobbyUrlReceiver);

                } catch (Exception e) {
                    e.printStackTrace();
                    BetdroidApplication.instance().unregisterReceiver(loadLobbyUrlReceiver);
                }
            }
        };
    }
    /**
     * Resets state prefs, then loads the lobby for the new state: outside the stadium state,
     * logged-in or registered users get the plain URL and others get tracking parameters added.
     * The base or landing URL becomes the stored lobby URL, and the splash screen waits on the
     * state-switch flag.
     */
    private void loadLobbyAfterStateSwitchUrl() {
        Logger.i(Logger.Type.state_switch, "loadLobbyAfterStateSwitchUrl");
        Prefs.onStateChanged();
        if (!SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
            Logger.i(Logger.Type.state_switch, "loadurl--loadLobbyAfterStateSwitchUrl-if");
            if (Prefs.getIsLoggedIn().equalsIgnoreCase("isLoggedIn") || Prefs.isRegistrationDone().equalsIgnoreCase("isRegistration")) {
                Logger.i(Logger.Type.state_switch, "loadurl--loadLobbyAfterStateSwitchUrl-if");

                webContainer.getWebView().loadUrl(Utility.constructURL(AppUrls.portal().getmWrapperBaseUrl()));
            } else

                webContainer.getWebView().loadUrl(Utility.constructURL(AppUrls.portal().getmWrapperBaseUrl()) + Utility.constructTrackingURL(false));

            Logger.i(Logger.Type.state_switch, "loadurl--" + Utility.constructURL(AppUrls.portal().getmWrapperBaseUrl()));
            String url = AppUrls.portal().getmWrapperBaseUrl();
            Prefs.setLobbyurl(BetdroidApplication.instance(), url);

            orignalUrl = url;
        } else {
            webContainer.getWebView().loadUrl(SingleInitConfig.LANDING_URL);
            Prefs.setLobbyurl(BetdroidApplication.instance(), SingleInitConfig.LANDING_URL);
        }

        waitTillLobbyLoadForStateSwitch();
    }

    public void setIdleTimeOutDialog(AlertDialog idleTimeOutDialog) {
        this.idleTimeOutDialog = idleTimeOutDialog;
    }

    public AlertDialog getIdleTimeOutDialog() {
        return idleTimeOutDialog;
    }

    /**
     * The base URL the page is considered to be showing. createWebView sets it, setContentView
     * compares and may replace it, a state switch replaces it, and the toolbar's close button
     * reloads it.
     */
    private String orignalUrl;



    /**
     * Non-standalone brands in an invalid state ignore new intents. An intent carrying an API
     * fault reason, sent by navigateToHome, starts the fault handling; any other intent goes to
     * deep-link handling.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp() && !SingleInitConfig.instance().isValidState()) {
            return;
        }

        if (intent.hasExtra("ExceptionType")) {
            handleNavedaApiException((ApiFaultReason) intent.getSerializableExtra("ExceptionType"));
        } else {
            handleIntent();

        }
    }

    /**
     * Passes the activity's intent to the DeepLinkHandler.
     */
    private void handleIntent() {

        /*** DEEP LINKING ***/
        Intent intent = getIntent();
        DeepLinkHandler.getInstance().handleDeepLinkData(intent);
    }

    /**
     * Polls the container's active flag once per second on a worker thread, up to 20 times, then
     * hides the splash screen on the UI thread. The screen is hidden even if the page never
     * becomes active, and also if the wait is interrupted.
     */
    public void waitTillLobbyLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i(Logger.Type.Performancre, "waitTillLobbyLoad === started");
                    int count = 0;
                    while (count < 20 && !webContainer.active) {
                        Logger.i(Logger.Type.HomeActivityWrapper, "waitTillLobbyLoad-inside-Whileloop");

                        Thread.sleep(1000);
                        count++;
                        Logger.i(Logger.Type.Performancre, "waitTillLobbyLoad=== running, count = " + count + ", isLobbyLoaded = " + webContainer.active);
                    }

                    Logger.i(Logger.Type.Performancre, "waitTillLobbyLoad === ended");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                            Logger.i(Logger.Type.singleApp, "waitTillLobbyLoad-hideSplashScreen");
                            Logger.i(Logger.Type.Performancre, "waitTillLobbyLoad === hiding splash screen");
                        }
                    });

                } catch (Exception e) {
                    Logger.e(Logger.Type.Exception, Log.getStackTraceString(e));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Polls the lobbyLoaded flag instead. The condition count <= 7 allows at most 8 one-second
     * sleeps before the splash screen is hidden on the UI thread, whether or not the lobby loaded.
     */
    public void waitTillLobbyLoadForInvalidState() {
        new Thread(new Runnable() {
            @Override
            public void run() {


                try {
                    Logger.i(Logger.Type.Performancre, "waitTillLobbyLoad === started");
                    int count = 0;
                    while (count <= 7 && !webContainer.lobbyLoaded) {
                        Logger.i(Logger.Type.singleApp, "isInvalidStateLobbyLoaded-inside-Whileloop");

                        Thread.sleep(1000);
                        count++;
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                            Logger.i(Logger.Type.singleApp, "isInvalidStateLobbyLoaded-hideSplashScreen");

                        }
                    });

                } catch (Exception e) {
                    Logger.e(Logger.Type.Exception, Log.getStackTraceString(e));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Polls isLobbyLoadedStateSwitch, set through setLobbyLoadedStateSwitch, for at most 20 s
     * after a state switch, then hides the splash screen on the UI thread.
     */
    public void waitTillLobbyLoadForStateSwitch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i(Logger.Type.Performancre, "waitTillLobbyLoadstateswitch === started");
                    int count = 0;
                    while (count < 20 && !isLobbyLoadedStateSwitch) {
                        Logger.i(Logger.Type.singleApp, "waitTillLobbyLoadForStateSwitch+++++++++++-inside-Whileloop");
                        Thread.sleep(1000);
                        count++;
                        Logger.i(Logger.Type.Performancre, "waitTillLobbyLoadstateswitch=== running, count = " + count + ", isLobbyLoaded = " + webContainer.active);
                    }
                    Logger.i(Logger.Type.Performancre, "waitTillLobbyLoadstateswitch === ended");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                            Logger.i(Logger.Type.singleApp, "waitTillLobbyLoadForStateSwitch-hideSplashScreen");
                            Logger.i(Logger.Type.Performancre, "waitTillLobbyLoadstateswitch === hiding splash screen");
                        }
                    });

                } catch (Exception e) {
                    Logger.e(Logger.Type.Exception, Log.getStackTraceString(e));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * When the installed version code differs from the stored one, the stored code is updated and
     * the rating flags, slider animation flag, launch and cancel counters and rating feedback are
     * reset, and the local provider database is refreshed.
     */
    private void updateVersionChangePrefs() {
        int versionCode = ActivityHelper.versionCode(this);
        if (versionCode != Prefs.getVersionCode(this)) {
            Prefs.setVersionCode(this, versionCode);
            Prefs.setRatingGiven(this, false);
            Prefs.setSliderAnimated(this, false);
            Prefs.incrementLaunchCount(this, true);
            Prefs.incrementCancelCount(this, true);
            Prefs.clearRatingFeedback(this);

            try {
                if (BwinProvider.getInstance() != null)
                    BwinProvider.getInstance().refreshLocalDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back handling goes in this order: the native-login handler may consume it, an open sensitive
     * overlay swallows it, and web history goes back if it can. Only when none of these apply are
     * the flags reset and the process ended with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (njAccountsCCBHandler != null && njAccountsCCBHandler.onBackPressed()) {
            return;
        }
        if (SensitivePageHandler.getInstance().isOverlayOpened()) {
            return;
        }
        if (webContainer != null) {
            if (webContainer.goBack())
                return;
        }
        resetFlags(webContainer);
        System.exit(0);

    }

    /**
     * For brands that require geolocation, a return from the app's settings screen dismisses the
     * location dialogs and either uses the location or asks for permission again. A return from
     * the native state switcher ends onResume early. Later steps bring back a showing idle dialog,
     * resume the stadium location service and start foreground geolocation for logged-in users.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.e("geocomplymanager", "onResume");
        BetdroidApplication.instance().setAppisInBackground(false);
        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {

            if (isFromSettingsScreen) {
                isFromSettingsScreen = false;
                dismissLocationDialog();
                if (Utility.checkLocationPermission(this)) {
                    consumeLocation();
                } else {
                    Utility.checkAndRequestLocationPermission(this);
                }
            }
            isFromOnCreate = false;
            if (isFromNativeStateSwitcher) {
                isFromNativeStateSwitcher = false;
                return;
            }
        }
        if (idleTimeOutDialog != null && idleTimeOutDialog.isShowing()) {
            // The final idle dialog is dismissed along with everything else, both timers are
            // stopped, and the dialog is then shown again on top.
            cancelIdleSessionDialogs();
            ActivityHelper.showWithCheck(idleTimeOutDialog);
        }

        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
            if (locationServices != null && locationServices.isLocationRequired()) {
                locationServices.appResume();
            }
        }

        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired() && InterceptorLoginHandler.isLoggedIn) {//only a logged-in user starts the foreground geolocation
            if (BetdroidApplication.instance().getGeoLocationManager() != null) {
                Logger.e(Logger.Type.Location, "foregroundGeolocationStart");

                BetdroidApplication.instance().getGeoLocationManager().startForegroundGeolocation(false);
            }
        }
    }

    /**
     * On returning from the background, tells the web to re-check the login state and that the app
     * is in the foreground, unless vanilla checking is on and blocks the current URL. It
     * optionally checks region changes, brings back a showing idle dialog and re-checks the region
     * against fresh config on a worker thread.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (webContainer != null) {
            if (AppConfig.instance().getGeneralConfig().isEnableVanillaCheck()) {
                if (!AppHelper.isVanillaBlocked(webContainer.getWebView().getUrl())) {

                    webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                    webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
                }
            } else {

                webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
            }

            if (AppConfig.instance().getGeneralConfig().isEnableGeoCheckForReview()) {
                checkForRegionChanges();
            }
        }

        if (idleTimeOutDialog != null && idleTimeOutDialog.isShowing()) {
            cancelIdleSessionDialogs();
            ActivityHelper.showWithCheck(idleTimeOutDialog);
        }
        checkRegionOnAppResume();
    }

    /**
     * Fetching config blocks, so it runs on a new thread; the fetched config is applied before the
     * region check reads it.
     */
    private void checkRegionOnAppResume() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.instance().updateConfigs(InitializeManager.getInstance().fetchDynaconConfig());
                startRegioncheckActivity();
            }
        }).start();
    }

    /**
     * While connected: if the app is enabled and not blocked for a store install in this country,
     * a country alert already on top is restarted with a finish flag, which closes it. If the app
     * is disabled or blocked, the alert opens with the not-allowed message and a tracker event is
     * logged.
     */
    private void startRegioncheckActivity() {
        boolean isActivityRunning = false;
        try {
            if (BetdroidApplication.instance().getNetworkManager().isConnected()) {
                if (AppConfig.instance().getGeneralConfig().isEnableApp() && !InitializeManager.isAppFromPlayMarketAndCountryNotAllowed()) {
                    ActivityManager am = (ActivityManager) HomeActivityWrapper.this.getSystemService(ACTIVITY_SERVICE);
                    String activityName = null;
                    if (am != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            List<ActivityManager.AppTask> tasks = am.getAppTasks();
                            if (tasks != null && !tasks.isEmpty()) {
                                activityName = tasks.get(0).getTaskInfo().topActivity.getClassName();
                            }
                        } else {
                            // On older versions the top activity of the first running task is
                            // read.
                            activityName = am.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity.getClassName();
                        }

                    }
                    if (activityName != null) {
                        if (activityName.equals(CountryChangeAlertActivity.class.getName())) {
                            isActivityRunning = true;
                        }
                    }
                    if (isActivityRunning) {
                        Intent countryChangeIntent = new Intent(HomeActivityWrapper.this, CountryChangeAlertActivity.class);
                        countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        countryChangeIntent.putExtra("finishCountryAlertScreen", true);
                        HomeActivityWrapper.this.startActivity(countryChangeIntent);
                        isActivityRunning = false;
                    }
                } else {

                    Intent countryChangeIntent = new Intent(HomeActivityWrapper.this, CountryChangeAlertActivity.class);
                    countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    countryChangeIntent.putExtra("error_message", R.string.error_region_not_allowed_ps);
                    countryChangeIntent.putExtra("error_button_text", R.string.site_re_direction_text);
                    HomeActivityWrapper.this.startActivity(countryChangeIntent);
                    Tracker.handleNotAllowedCountryDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the user balance for a valid session, unless vanilla checking is on and blocks the
     * current URL. In the stadium state, a location service that is still required is put to
     * sleep.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.i(Logger.Type.vanillaApp,"homeActivitywrapper-onpause");
        Logger.i(Logger.Type.vanillaApp,"onapuse-url-" + webContainer.getWebView().getUrl());
        Logger.i(Logger.Type.vanillaApp,"intialcheck-"+AppConfig.instance().getGeneralConfig().isEnableVanillaCheck());
        Logger.i(Logger.Type.vanillaApp,"intialcheck-"+AppConfig.instance().getGeneralConfig().isEnableVanillaCheck());
        if(AppConfig.instance().getGeneralConfig().isEnableVanillaCheck()){
            if(!AppHelper.isVanillaBlocked(webContainer.getWebView().getUrl())) {
                if(Session.instance().isValid()){
                    AppHelper.getInstance().updateUserBalance();
                }
            }
        }else{
            if(Session.instance().isValid()){
                AppHelper.getInstance().updateUserBalance();
            }
        }
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
            if (locationServices != null && locationServices.isLocationRequired()) {
                locationServices.appSleep();
            }
        }
    }

    /**
     * Dispatches results by request code. Upload results answer the web file input, share results
     * notify the web, and location-settings results resume or block location. The native-login
     * handler, KYC, document-capture and payment results are then handled for every code, and the
     * base class receives the result last.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessages)
                    return;
                if (mUploadMessages != null)
                    handleUploadMessages(requestCode, resultCode, intent);
            } else if (requestCode == ShareIntentHandler.SHARE_REQUEST_CODE) {
                if (resultCode == RESULT_OK)
                    ShareIntentHandler.getInstance(this).getWebContainerCallback().sendToWeb(CCBConstants.getFormattedCCBJson("BetSharedSuccessfully", null));
            } else if (requestCode == NevadaLocationService.REQUEST_LOCATION_SETTINGS) {
                if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
                    locationServices.onActivityResult(requestCode, resultCode, intent);
                }
            } else if (requestCode == 88888) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.i(Logger.Type.HomeActivityWrapper, "User agreed to make required location settings changes.");
                        if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
                            consumeLocation();
                        } else {
                            checkAndStartGeoPrePool();
                        }

                        KibanaEventTracker.getInstance().logAppPermission("GpsEnabled");
                        break;
                    case Activity.RESULT_CANCELED:
                        Logger.i(Logger.Type.HomeActivityWrapper, "User chose not to make required location settings changes.");
                        ActivityHelper.showWithCheck(newLocationServiceInfoDialog);
                        KibanaEventTracker.getInstance().logAppPermission("GpsDisabled");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every result is also passed to the native-login handler, whichever code it has.
        if(njAccountsCCBHandler!=null){
            njAccountsCCBHandler.onActivityResult(requestCode,resultCode,intent);

        }
        if(requestCode==KycProcessInitlizeHandler.KYC_REQUEST_CODE &&intent!=null){
            String kyc_url=intent.getStringExtra("kyc_url");
            if(kyc_url!=null){
                webContainer.getWebView().loadUrl(kyc_url);
            }

        }
        // The document-capture result is sent to the web as a completion event whose parameters
        // are the front ID, back ID and document type extras.
        if (requestCode ==1231 &&intent!=null){
            Log.i("Onfido response", "captured data "+intent.getSerializableExtra("KYC_DATA"));
            Log.i("data", "after storing in string" + intent.getSerializableExtra("KYC_DATA").toString());
            Log.i("data", "Doctype" + intent.getStringExtra("Doc_Type"));

            webContainer.sendToWeb("{\"eventName\":\"OnfidoOncomplete\", \"parameters\":{\"FrontId\":\""+intent.getStringExtra("Front_id")+"\",\"BackId\":\""+intent.getStringExtra("Back_id")+"\",\"Type\":\""+intent.getStringExtra("Doc_Type")+"\"}}");

        }if(requestCode== GPAY_AVAILABILITY_REQUEST_CODE&&intent!=null){
            String avl=(String)intent.getSerializableExtra("availabilitystatus");
            webContainer.sendToCashier(avl);
        }

        if(requestCode== GPAY_INITIATE_PAYMENT_REQUEST_CODE&&intent!=null){
            String avl=(String)intent.getSerializableExtra("gpayPaymentData");
            webContainer.sendToCashier(avl);
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Dismisses the three location dialogs that can be on screen when the user returns from
     * settings.
     */
    private void dismissLocationDialog() {
        if (newLocationPermitionDialog != null) {
            if (newLocationPermitionDialog.isShowing()) {
                newLocationPermitionDialog.dismiss();
            }
        }
        if (newLocaPermiInfoDialog != null) {
            if (newLocaPermiInfoDialog.isShowing()) {
                newLocaPermiInfoDialog.dismiss();
            }
        }

        if (newLocationServiceInfoDialog != null) {
            if (newLocationServiceInfoDialog.isShowing()) {
                newLocationServiceInfoDialog.dismiss();
            }
        }
    }

    /**
     * Any touch or key press restarts the idle countdown from the warning phase;
     * scheduleIdleTimeoutTask posts nothing while the user is logged out.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (idleTimeoutTask != null) {
            idleTimeoutTask.scheduleIdleTimeoutTask();
        }
    }

    /**
     * Reapplies the two stored status bar colours; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    @Override
    public void onSliderOpened(boolean menuOpen) {
        super.onSliderOpened(menuOpen);
        ActivityHelper.setStatusBarColor(this, Color.parseColor(Prefs.getStatusTopColor(this)), Color.parseColor(Prefs.getStatusBottomColor(this)));
    }

    @Override
    public void onSliderClosed() {
        super.onSliderClosed();
        ActivityHelper.setStatusBarColor(this, Color.parseColor(Prefs.getStatusTopColor(this)), Color.parseColor(Prefs.getStatusBottomColor(this)));
    }

    /**
     * Unregisters the receivers and the IP-change listeners. All of these run in one try block, so
     * the first call that throws skips the ones after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onAppLaunchCCBEventRx);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationTimeoutRecever);
            unregisterReceiver(gpsLocationReceiver);
            BetdroidApplication.instance().unregisterReceiver(loadLobbyUrlReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(openLoginPageReciever);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(nevadaApiExceptionHandlerReceiver);
            unRegisterIpchangeListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissLogoutDialog() {
        logoutAlertDialog.dismiss();
    }

    /**
     * Dismisses any logout notice already showing and builds a new one in the current dialog
     * style; OK only closes it.
     */
    private void showLogoutDialog(String msg) {
        if (logoutAlertDialog != null) {
            if (logoutAlertDialog.isShowing())
                ActivityHelper.dismissWithCheck(logoutAlertDialog);
        }
        if(isEpcotEnabled()) {
            logoutAlertDialog=   new EpcotAlertDialog.Builder(this).message(msg)
                    .positiveButton(LocaleHelper.getString(this, R.string.env_btn_ok))
                    .setListener(() -> dismissLogoutDialog()).build().create();
        } else {
            logoutAlertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setMessage(msg)
                    .setPositiveButton(LocaleHelper.getString(HomeActivityWrapper.this, R.string.alert_dialog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .create();
        }

        ActivityHelper.showWithCheck(logoutAlertDialog);
        ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, logoutAlertDialog, R.color.nj_dilaog_positive_color);
    }

    /**
     * The page is reloaded only when the application flagged a network change, and the flag is
     * cleared so later reconnects do not reload it again.
     */
    @Override
    public void onConnected() {
        if (webContainer != null) {
            if (BetdroidApplication.instance().isNetworkChanged()) {
                webContainer.getWebView().reload();
                BetdroidApplication.instance().setNetworkChanged(false);
            }
        }
    }

    @Override
    public void onDisconnected() {
        Logger.e("internet", "disconnectee");
        RemoveGeoQueueCalls();

    }

    /**
     * Device push token read at the end of setContentView; null or empty triggers the Play
     * services update check in onDataReceived.
     */
    private String fcmId;


    /**
     * The permission-primer buttons forward to the primer handler; both "later" and "close" only
     * save the dialog preference.
     */
    public void doPositiveclickBottomDialog() {
        osPrimerHandler.doPositiveClickBottomDialog();
    }
    public void doNegativeClick(){
        osPrimerHandler.doNegativeClick();
    }

    public void doPositiveClick(){
        osPrimerHandler.doPositiveClick();
    }

    public void doLaterClick(){
        osPrimerHandler.savePreferanceforDialog();
    }

    public void doCloseClick() {
        osPrimerHandler.savePreferanceforDialog();
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public void setLocationHelper(LocationHelper locationHelper) {
        this.locationHelper = locationHelper;
    }


    /**
     * The URL header is shown when the config lists this package and the page URL starts with the
     * first address-bar URL from the portal config after Utility.removeLastChar; otherwise it is
     * hidden. The title and URL are updated in both cases.
     */
    public void onReceiveTitle(WebView webView, String title) {
        if (AppConfig.instance().getFeaturesConfig() != null && AppConfig.instance().getFeaturesConfig().getMitidEnabledPackages().contains(getPackageName()) && webView.getUrl().startsWith(Utility.removeLastChar(AppConfig.instance().getPortalConfig().getAddressBarUrls().get(0)))) {
            displayMITIDinChromeTab(true, title, webView.getUrl());
        } else {
            displayMITIDinChromeTab(false, title, webView.getUrl());
        }
    }

    /**
     * Does nothing when the layout has no header, and in that case the title views are not touched
     * either.
     */
    private void displayMITIDinChromeTab(boolean showMITID, String title, String currentUrl) {
        if (mitidHeaderLayout != null) {
            mitidHeaderLayout.setVisibility(showMITID ? View.VISIBLE : View.GONE);
            urlTitle.setText(title);
            urlToShow.setText(currentUrl);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Location granted: if the device location service is off, the settings resolution
            // starts. Otherwise the location is used directly for non-standalone brands that
            // combine geolocation with standalone mode, and the location polling starts for all
            // others.
            case LOCATION_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    KibanaEventTracker.getInstance().logAppPermission("LocationEnable");
                    if (!ActivityHelper.isLocationServiceEnabled(this))
                        enableLocationservice();
                    else {
                        if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp() && BetdroidApplication.instance().getBrandConfig().isGeocomplyWithStandAlone()) {
                            consumeLocation();
                        } else {
                            checkAndStartGeoPrePool();
                        }
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    KibanaEventTracker.getInstance().logAppPermission("LocationDenied");
                    boolean showRationaleForFine = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean showRationaleForCoarse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    Logger.e(Logger.Type.Permission, "showRationale" + showRationaleForFine + " " + showRationaleForCoarse);

                    // Standalone brands without geolocation: when either rationale check returns
                    // false after a denial, which the platform does once "don't ask again" is
                    // chosen, the denial is stored in prefs.
                    if (!BetdroidApplication.instance().getBrandConfig().isGeocomplyWithStandAlone() && BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
                        if (!showRationaleForFine || !showRationaleForCoarse) {
                            Prefs.setLocationPermissionDenied(this);
                        }
                    } else {

                        // Other brands ask again at once while a rationale may be shown. If fine
                        // location is granted, only a log entry is written. Otherwise, for brands
                        // that require geolocation, the dialog that leads to the app settings is
                        // shown.
                        if (showRationaleForFine || showRationaleForCoarse) {
                            Utility.checkAndRequestLocationPermission(this);
                        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            Logger.e(Logger.Type.Permission, "allowed");

                        } else {
                            if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
                                Logger.e(Logger.Type.Permission, "set to never ask again");
                                ActivityHelper.showWithCheck(newLocationPermitionDialog);
                            }
                        }
                    }
                }

                break;
            // Bluetooth denied: while a rationale may be shown it is requested again; otherwise a
            // dialog with remote text offers the app settings and sets isFromSettingsScreen, so
            // onResume re-checks location when the user comes back.
            case BLUETOOTH_REQ_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        boolean btConnect = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT);
                        boolean btScan = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN);
                        if (btConnect || btScan) {
                            Utility.checkAndRequestBluetoothPermission(this, true);
                        } else {
                            String bluetoothPermDialogTitle = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_bluetooth_perm_tittle");
                            String bluetoothPermDialogDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_bluetooth_perm_desc");
                            if(isEpcotEnabled()) {
                                new EpcotAlertDialog.Builder(this).title(bluetoothPermDialogTitle).message(bluetoothPermDialogDesc).positiveButton(LocaleHelper.getString(this, R.string.ok))
                                        .setListener(new DialogButtonClickListener() {
                                            @Override
                                            public void onPositiveButtonClick() {
                                                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                                        Uri.parse("package:"+getPackageName()));
                                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                isFromSettingsScreen = true;
                                                startActivity(settingsIntent);
                                            }
                                        }).build().show();
                            } else {
                                UiHelper.showDialog(HomeActivityWrapper.this, bluetoothPermDialogTitle, bluetoothPermDialogDesc,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                                        Uri.parse("package:" + HomeActivityWrapper.this.getPackageName()));
                                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                isFromSettingsScreen = true;
                                                startActivity(settingsIntent);
                                            }
                                        });
                            }
                        }
                    }
                }

                break;
            // One grant result is expected when only the camera is requested and two when storage
            // is requested too. Both must be granted before openCamera runs; any denial releases
            // the web file input with null.
            case CAMERA_FOLDER_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (grantResults.length == 1) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                            KibanaEventTracker.getInstance().logAppPermission("CameraEnable");
                        } else {
                            if (null != mUploadMessages) {
                                mUploadMessages.onReceiveValue(null);
                            }
                            KibanaEventTracker.getInstance().logAppPermission("CameraDenied");
                        }
                    } else {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                            KibanaEventTracker.getInstance().logAppPermission("CameraEnable");
                        } else {
                            if (null != mUploadMessages) {
                                mUploadMessages.onReceiveValue(null);
                            }
                            KibanaEventTracker.getInstance().logAppPermission("CameraDenied");
                        }
                    }
                } else {
                    mUploadMessages.onReceiveValue(null);

                }
                break;
            // A grant runs openCamera again, now with permission; a denial releases a pending web
            // file input with null.
            case IMAGE_CAPTURE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    KibanaEventTracker.getInstance().logAppPermission("CameraEnable");
                    Logger.e(Logger.Type.Permission, "Permission Granted.");

                } else {
                    if (null != mUploadMessages) {
                        mUploadMessages.onReceiveValue(null);
                        Logger.e(Logger.Type.Permission, "Permission Denied.");
                        KibanaEventTracker.getInstance().logAppPermission("CameraDenied");
                    }
                }
                break;

        }
    }

    private void hanldeLocationPermissionResults(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2222);
        }
    }

    /**
     * Simpler location flow. It does nothing unless a positive polling interval is configured.
     * Without permission it shows an explanation dialog first, if the config asks for one, and
     * then requests; with permission it starts polling.
     */
    private void locationAccessflowROW() {
        if (AppConfig.instance().getFeaturesConfig().getLocationPollingUpdateInterval() <= 0) {
            return;
        }
        boolean isPrePromptDialog = false;
        FeaturesConfig config = AppConfig.instance().getFeaturesConfig();
        if (config != null) {
            PrePromptDialogConfig prePromptDialogConfig = config.getPrePromptDialogConfig();
            if (prePromptDialogConfig != null) {
                isPrePromptDialog = prePromptDialogConfig.isLocation();
            }
        }
        boolean locationAllowed = Utility.checkLocationPermission(this);
        if (!locationAllowed) {
            // No stored denial yet: request, with the explanation dialog first when configured.
            // After a stored denial, a request is made again only when no rationale may be shown.
            if (!Prefs.isLocationPermissionDenied(this)) {
                if (isPrePromptDialog) {
                    initLocationPopUpFlowROW();
                } else {
                    Utility.checkAndRequestLocationPermission(this);
                }
            } else if (!Utility.checkLocationRequestPermissionRationale(this)) {
                Utility.checkAndRequestLocationPermission(this);
            }
        } else {
            checkAndStartGeoPrePool();
        }
    }

    /**
     * Dialog texts come from the remote pop-up content, and the resource strings fill in any value
     * that is empty or missing. The dismiss button appears only when the config enables the
     * "later" button; the positive button requests the permission if it is still missing.
     */
    private void initLocationPopUpFlowROW() {
        boolean isTitleAvailable = AppConfig.instance().getGeneralConfig().isEnableShowLaterButton();
        String mainDesc = "";
        String mainTitle = "";
        String mainPositive = "";
        String mainNegative = "";


        if (BetdroidApplication.instance().getSiteCoreData() != null) {
            if (BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent() != null) {
                mainDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_description");
                mainTitle = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_title");
                mainPositive = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_ok_button_text");
                mainNegative = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_cancel_button_text");
            }
        }


        mainDesc = !TextUtils.isEmpty(mainDesc) ? mainDesc : getString(R.string.educational_popup_desc);
        mainTitle = !TextUtils.isEmpty(mainTitle) ? mainTitle : getString(R.string.educational_popup_title);
        mainPositive = !TextUtils.isEmpty(mainPositive) ? mainPositive : getString(R.string.educational_popup_Ok);
        mainNegative = !TextUtils.isEmpty(mainNegative) ? mainNegative : getString(R.string.educational_popup_cancel);
        UiHelper.showDialog(this, mainTitle, mainDesc,
                isTitleAvailable ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!Utility.checkLocationPermission(HomeActivityWrapper.this)) {
                            Utility.checkAndRequestLocationPermission(HomeActivityWrapper.this);
                        }

                    }
                },
                mainNegative
                , mainPositive,
                isTitleAvailable);

    }

    /**
     * In the stadium state the remote content is replaced with a fresh object holding the built-in
     * location texts. The location dialogs are rebuilt, the provider-change receiver is replaced,
     * and the flow then either explains and requests the permission or uses the location.
     */
    private void locationAccessflow() {

        if (SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {
            SiteCoreData siteCoreData = new SiteCoreData();
            BetdroidApplication.instance().setSiteCoreData(siteCoreData);
            PlayStorePopUpContent playStoreContent = new PlayStorePopUpContent(PlayStorePopUpContent.getLocationParametersForNevada());
            BetdroidApplication.instance().getSiteCoreData().setPlayStorePopUpContent(playStoreContent);
        }
        locationDialogInit();
        locationInfoDialogInit();

        // The old receiver is unregistered before a new one is registered, because this flow can
        // run again, for example from NovedaLocationServiceStartReceiver.
        if (gpsLocationReceiver != null) {
            unregisterReceiver(gpsLocationReceiver);
        }
        gpsLocationReceiver = new GpsLocationReceiver(this, newLocationServiceInfoDialog, newLocatServiceDialog);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        filter.addAction(Intent.CATEGORY_DEFAULT);
        registerReceiver(gpsLocationReceiver, filter);
        if (!Utility.checkLocationPermission(this)) {
            initLocationPopUpFlow();
        } else {
            consumeLocation();
        }
    }

    /**
     * The stadium state uses the dedicated location service; everything else uses the polling
     * helper.
     */
    private void consumeLocation() {
        if (SingleInitConfig.instance() != null && SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {
            startNevadaLocationService();
        } else {
            checkAndStartGeoPrePool();
        }
    }

    /**
     * The service instance is always kept in the field, but appStart is called only when it
     * reports that location is required.
     */
    private void startNevadaLocationService() {
        locationServices = NevadaLocationService.getInstance(this);
        if (locationServices.isLocationRequired()) {
            Logger.e(Logger.Type.Location, "checkAndStartNevadaLocationService");
            locationServices.appStart();
        }
    }

    public void locationHandleAfterPlayerLout() {
        if (locationServices != null) {
            locationServices.playerLogout();
        }
    }

    /**
     * Same structure as the simpler flow's dialog, but the dismiss label is the fixed "Later" and,
     * in the alternative style, the dialog has only the positive button.
     */
    private void initLocationPopUpFlow() {
        boolean isTitleAvailable = AppConfig.instance().getGeneralConfig().isEnableShowLaterButton();
        String mainDesc = "";
        String mainTitle = "";
        String mainPositive = "";
        if (BetdroidApplication.instance().getSiteCoreData() != null) {
            if (BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent() != null) {
                mainDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_description");
                mainTitle = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_title");
                mainPositive = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("educational_popup_ok_button_text");
            }
        } else {
            Logger.e(Logger.Type.Sitecore, "Nulll");

        }

        mainDesc = !TextUtils.isEmpty(mainDesc) ? mainDesc : getString(R.string.educational_popup_desc);
        mainTitle = !TextUtils.isEmpty(mainTitle) ? mainTitle : getString(R.string.educational_popup_title);
        mainPositive = !TextUtils.isEmpty(mainPositive) ? mainPositive : getString(R.string.educational_popup_Ok);
        if(isEpcotEnabled()) {
            new EpcotAlertDialog.Builder(this).title(mainTitle).message(mainDesc).positiveButton(mainPositive)
                    .setListener(() -> {
                        if (!Utility.checkLocationPermission(this)) {
                            Utility.checkAndRequestLocationPermission(this);
                        }
                    }).build().show();
        } else {
            UiHelper.showDialog(this, mainTitle, mainDesc,
                    isTitleAvailable ? new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    } : null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (!Utility.checkLocationPermission(HomeActivityWrapper.this)) {
                                Utility.checkAndRequestLocationPermission(HomeActivityWrapper.this);
                            }

                        }
                    },
                    "Later"
                    , mainPositive,
                    isTitleAvailable);
        }
    }

    /**
     * Runs the Play services version check only when the config enables the update and flags
     * device token errors.
     */
    private void initPlayservicesUpdateTask() {
        EnablePlayServicesUpdate enablePlayServicesUpdate = AppConfig.instance().getFeaturesConfig().getEnablePlayServicesUpdate();
        if (enablePlayServicesUpdate != null && enablePlayServicesUpdate.isEnablePlayServices()) {
            if (enablePlayServicesUpdate.isFcmIdError()) {
                PlayservicesUpdateHelper.getInstance(this).checkPlayServicesVersion(enablePlayServicesUpdate, this);
            }
        }
    }

    private void setEpcotEnabledInPref() {
        Prefs.setEpcotEnabled(this, isEpcotEnabled());
    }

    /**
     * Starts location polling when a positive interval is configured and adds a one-shot observer
     * that sends the location JSON to the web once the bridge reports CCB_INITIALIZED. If the
     * device location service is on and beacons are enabled, Bluetooth permission is requested.
     */
    private void checkAndStartGeoPrePool() {
        if (AppConfig.instance().getFeaturesConfig().getLocationPollingUpdateInterval() > 0) {
            locationHelper = LocationHelper.getInstance(this);
            Logger.e(Logger.Type.DynaconInit, "***********");
            locationHelper.startLocationPool();
            webContainer.addObserver(new OneTimeCCBInitlizeHandler(this), true);
        }
        if (!ActivityHelper.isLocationServiceEnabled(this)) {
            return;
        }
        if(AppConfig.instance().getFeaturesConfig().isEnableBeacons() ) {
            Utility.checkAndRequestBluetoothPermission(this, true);
        }
    }

    private void setEnableShakeGestureUUIDInPref() {
        try {
            Prefs.setEnableShakeGestureUUID(this, AppConfig.instance().getFeaturesConfig().getEnableShakeGestureUUID().isEnableShakeGesture());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUUIDEmailAddressInPref() {
        FeaturesConfig featuresConfig = AppConfig.instance().getFeaturesConfig();
        if (featuresConfig != null) {
            try {
                if (featuresConfig.getEnableShakeGestureUUID() != null) {
                    Prefs.setUUIDToEmailAddress(this, featuresConfig.getEnableShakeGestureUUID().getToEmailString());
                    Prefs.setUUIDFromEmailAddress(this, featuresConfig.getEnableShakeGestureUUID().getFromEMail().getMailId());
                    Prefs.setUUIDFromEmailAddressToken(this, featuresConfig.getEnableShakeGestureUUID().getFromEMail().getMailToken());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Any exception, such as a missing features config, reads as false, so the plain dialog style
     * is used.
     */
    private boolean isEpcotEnabled() {
        try {
            return AppConfig.instance().getFeaturesConfig().isEnableEpcotFeature();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks Play services whether a low-power location request can be met, with setAlwaysShow so
     * the platform dialog appears. If a resolution is required, that dialog starts with code 88888
     * and its result arrives in onActivityResult; other failures are ignored.
     */
    public void enableLocationservice() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {

                try {
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but can be fixed by showing the
                            // user a dialog; the result arrives in onActivityResult().
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(
                                        HomeActivityWrapper.this,
                                        88888);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the permission-info and service-info dialogs from remote content. When the location
     * pop-up blocker is enabled, their positive buttons open settings and keep the dialog up;
     * otherwise they dismiss it.
     */
    private void locationInfoDialogInit() {
        String geoLocAllowLocationDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_app_perm_block_popup_desc");
        String geoLocAllowLocationTitle = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_app_perm_block_popup_title");
        String geoLocGpsSettingsDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_service_block_popup_desc");
        String geoLocGpsSettingsTitle = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_service_block_popup_title");
        if(isEpcotEnabled()) {
            newLocaPermiInfoDialog = new EpcotAlertDialog.Builder(HomeActivityWrapper.this).title(geoLocAllowLocationTitle).message(geoLocAllowLocationDesc)
                    .positiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("ok_button"))
                    .setListener(new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            if (AppConfig.instance().getGeneralConfig().isEnableLocationPopUpBlocker()) {
                                gotoLocationPermissionSettings();
                            } else {
                                newLocaPermiInfoDialog.dismiss();
                            }
                        }
                    }).build().create();

            newLocationServiceInfoDialog = new EpcotAlertDialog.Builder(HomeActivityWrapper.this).title(geoLocGpsSettingsTitle).message(geoLocGpsSettingsDesc)
                    .positiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("ok_button"))
                    .setListener(() -> {
                        if (AppConfig.instance().getGeneralConfig().isEnableLocationPopUpBlocker()) {
                            ActivityHelper.gotoLocationSerViceSettings(this);
                        } else {
                            newLocationServiceInfoDialog.dismiss();
                        }
                    }).build().create();
        } else {
            newLocaPermiInfoDialog = new AlertDialog.Builder(HomeActivityWrapper.this, R.style.Theme_AppCompat_Light_Dialog).setMessage(geoLocAllowLocationDesc)
                    .setCancelable(false)
                    .setTitle(geoLocAllowLocationTitle)
                    .setPositiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("ok_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            // Setting a View click listener on the positive button after the dialog is shown
            // replaces AlertDialog's own handler, which would always dismiss, so the dialog stays
            // open while the user goes to settings.
            newLocaPermiInfoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button buttonPositive = newLocaPermiInfoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppConfig.instance().getGeneralConfig().isEnableLocationPopUpBlocker()) {
                                gotoLocationPermissionSettings();
                            } else {
                                newLocaPermiInfoDialog.dismiss();
                            }
                        }
                    });

                }
            });


            newLocationServiceInfoDialog = new AlertDialog.Builder(HomeActivityWrapper.this, R.style.Theme_AppCompat_Light_Dialog).setMessage(geoLocGpsSettingsDesc)
                    .setCancelable(false)
                    .setTitle(geoLocGpsSettingsTitle)
                    .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            newLocationServiceInfoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveGPSSettings = newLocationServiceInfoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveGPSSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppConfig.instance().getGeneralConfig().isEnableLocationPopUpBlocker()) {
                                ActivityHelper.gotoLocationSerViceSettings(HomeActivityWrapper.this);
                            } else {
                                newLocationServiceInfoDialog.dismiss();
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Builds the permission dialog and the service dialog. Their positive buttons open the app or
     * location settings; their negative buttons close them and show the matching info dialog.
     */
    private void locationDialogInit() {
        String appName = getString(R.string.unity_brand_name).concat(" " + BetdroidApplication.instance().productType());
        String geoLocAllowLocation1stTitle = String.format(getString(R.string.location_title_1st), appName);
        String geoLocAllowLocationDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_app_perm_desc");
        String geoLocLocationPopUpDesc = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_service_popup_desc");
        if(isEpcotEnabled()) {
            newLocationPermitionDialog = new EpcotAlertDialog.Builder(this).message(geoLocAllowLocationDesc)
                    .positiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("settings_button"))
                    .negativeButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("cancel_button"))
                    .setListener(new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            newLocationPermitionDialog.dismiss();
                            gotoLocationPermissionSettings();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            newLocationPermitionDialog.dismiss();
                            ActivityHelper.showWithCheck(newLocaPermiInfoDialog);
                        }
                    }).build().create();

            newLocatServiceDialog = new EpcotAlertDialog.Builder(this).message(geoLocLocationPopUpDesc)
                    .positiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("settings_button"))
                    .negativeButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("cancel_button"))
                    .setListener(new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            newLocatServiceDialog.dismiss();
                            ActivityHelper.gotoLocationSerViceSettings(HomeActivityWrapper.this);
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            newLocatServiceDialog.dismiss();
                            ActivityHelper.showWithCheck(newLocationServiceInfoDialog);
                        }
                    }).build().create();
        } else {
            newLocationPermitionDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setMessage(geoLocAllowLocationDesc)
                    .setCancelable(false)
                    .setPositiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("settings_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("cancel_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityHelper.showWithCheck(newLocaPermiInfoDialog);
                        }
                    }).create();
            // The plain permission dialog's positive button is replaced after showing, so tapping
            // it opens settings without dismissing it; onResume dismisses it when the user comes
            // back.
            newLocationPermitionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button buttonPositive = newLocationPermitionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoLocationPermissionSettings();
                        }
                    });
                }
            });
            newLocatServiceDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setMessage(geoLocLocationPopUpDesc)
                    .setCancelable(false)
                    .setPositiveButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("settings_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityHelper.gotoLocationSerViceSettings(HomeActivityWrapper.this);
                        }
                    })
                    .setNegativeButton(BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("cancel_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityHelper.showWithCheck(newLocationServiceInfoDialog);
                        }
                    }).create();
        }

    }

    /**
     * Dismisses the given dialog, then asks for location again while a rationale may be shown for
     * either fine or coarse location, and otherwise opens the app's system settings page in a new
     * task.
     */
    private void checkAndHandleDenyPermission(final Dialog dialog) {
        dialog.dismiss();

        boolean showRationaleForFine = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean showRationaleForCoarse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean showRationale = false;
        if (showRationaleForFine) {
            showRationale = true;
        }
        if (showRationaleForCoarse) {
            showRationale = true;
        }
        Logger.e(Logger.Type.Permission, "done " + showRationale);
        if (showRationale)
            Utility.checkAndRequestLocationPermission(HomeActivityWrapper.this);
        else {
            Intent in = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + this.getPackageName()));
            in.addCategory(Intent.CATEGORY_DEFAULT);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }

    }

    /**
     * Opens the app's system settings page and sets isFromSettingsScreen, so the next onResume
     * re-checks the location permission.
     */
    private void gotoLocationPermissionSettings() {

        Intent in = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + this.getPackageName()));
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isFromSettingsScreen = true;
        startActivity(in);
    }

    /**
     * Static, so shared by every instance. isFromSettingsScreen is set before opening system
     * settings and consumed by onResume; isFromNativeStateSwitcher makes one onResume return
     * early.
     */
    public static boolean isFromNativeStateSwitcher, isFromSettingsScreen;

    private boolean isGpsSettingsShown = false;

    public void sendRiskssessmentInfo(String message){
        webContainer.sendToWeb(message);
    }

    /**
     * On a location timeout, sends a timed-out position result to the web as a sell-bet event and
     * shows a dialog with localised text, both on the main looper.
     */
    public class LocationTimeoutRecever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    nevadaCcbHandler.sendSellBetEvent(new PositionOnFileRequiredResponse(false, PositionOnFileRequiredResult.TimedOut));
                    StringResourcesService stringResourcesService= StringResourcesService.getInstance();
                    if(isEpcotEnabled()) {
                        new EpcotAlertDialog.Builder(HomeActivityWrapper.this).title(stringResourcesService.getString("GeoLocation.LocationTimeOut"))
                                .message(stringResourcesService.getString("GeoLocation.LocationTimeoutDescription"))
                                .positiveButton(LocaleHelper.getString(HomeActivityWrapper.this, R.string.ok)).build().show();
                    } else {
                        UiHelper.showDialog(HomeActivityWrapper.this, stringResourcesService.getString("GeoLocation.LocationTimeOut"),
                                stringResourcesService.getString("GeoLocation.LocationTimeoutDescription"));
                    }
                }
            });
        }
    }

    /**
     * One-shot: runs the full location flow and then unregisters itself.
     */
    public class NovedaLocationServiceStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(Logger.Type.HomeActivityWrapper, "start");
            locationAccessflow();
            LocalBroadcastManager.getInstance(HomeActivityWrapper.this).unregisterReceiver(novedaLocationServiceStartReceiver);
        }
    }

    /**
     * Turns an API fault broadcast into an activity start; navigateToHome brings this activity
     * forward with the fault reason, and onNewIntent handles it.
     */
    public class NevadaApiExceptionHandlerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("ExceptionType")) {
                navigateToHome((ApiFaultReason) intent.getSerializableExtra("ExceptionType"));
            }
        }
    }

    private void naviageToLogin() {
        Intent intent = new Intent(this, NevadaNativeLoginActvity.class);
        startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this class forward and delivers the intent
     * to its onNewIntent instead of creating a new instance.
     */
    private void navigateToHome(ApiFaultReason reason) {
        Intent intent = new Intent(this, getClass());
        intent.putExtra("ExceptionType", reason);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Logs the player out through the web handler first. After a successful logout, NotAuthorized
     * restarts stadium authentication and then opens native login; InvalidPlayerSession only
     * writes a log entry, and other reasons do nothing.
     */
    public void handleNavedaApiException(ApiFaultReason apiFaultReason) {
        nevadaCcbHandler.handlelogoutCCB(new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                switch (apiFaultReason) {
                    case InvalidPlayerSession:
                        Logger.e(Logger.Type.other, "Sucess");
                        break;
                    case NotAuthorized:
                        startStadiumAuthentication(new NetWorkCallBacks() {
                            @Override
                            public void onSuccess(Response response) {
                                naviageToLogin();

                            }

                            @Override
                            public void onFailure(Object o) {

                            }
                        });
                        break;
                    default:
                }
            }

            @Override
            public void onFailure(Object o) {

            }

        }, false);


    }

    /**
     * Initialises the network service and then calls the locator API with the given callbacks,
     * which may be null, as in the init event.
     */
    public void startStadiumAuthentication(NetWorkCallBacks callBacks) {
        ResponseHanlderService responseHandlerService = ResponseHanlderService.getInstance(this);
        responseHandlerService.initNetWorkService(true);
        responseHandlerService.initLocatorApi(callBacks);
    }

    /**
     * Stadium-state events only: login runs the post-login steps, forgot-PIN and registration
     * events go to the web handler (registration only once camera permission is granted), init
     * starts authentication, and rate-app opens the rating dialog.
     */
    @Override
    public void onEventMainThread(NevadaEvent event) {
        Logger.i(Logger.Type.Event, "evv" + event.toString());
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())) {
            if (event.getType() == NevadaEvent.EventType.POST_LOGIN) {
                Tracker.handleLoggedInStateChange(true);
                OnLoggedIn();
            } else if (event.getType() == NevadaEvent.EventType.FORGOT_PIN) {
                nevadaCcbHandler.sendForgotPinEvent();
            } else if (event.getType() == NevadaEvent.EventType.REGISTER) {
                if (Utility.checkAndRequestCameraPermissions(this)) {
                    nevadaCcbHandler.sendRegisterEvent();
                }
            } else if (event.getType() == NevadaEvent.EventType.NEVADA_INIT) {
                startStadiumAuthentication(null);
            } else if (event.getType() == NevadaEvent.EventType.OPEN_RATE_MYAPP) {
                showNevadaRateApp(this);
            }
        }
    }

    /**
     * After a stadium login: notifies the web, sets the landing URL, tells the location service,
     * sends the app version when the rate-app feature is enabled, and, with beacons enabled,
     * fetches the licence and starts the beacon service with the login response.
     */
    private void OnLoggedIn() {
        nevadaCcbHandler.sendAfterLoginEvent();
        webContainer.setLandingUrl(SingleInitConfig.LANDING_URL);
        ConfigSettings configSettings = SingleInitConfig.instance().getConfigSettings();
        if (locationServices != null && locationServices.isLocationRequired()) {
            locationServices.playerLogin();
        }
        if (configSettings.isEnableRateMyApp()) {
            onPostLoginForRateMyApp();
        }
        if (configSettings.isMobileServiceAppIsBeaconEnabled()) {
            try {
                NetWorkService.getInstance(this).getGeoComplyLicense(new NetWorkCallBacks() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccessful()) {
                            LicenseResponse licenseResponse = (LicenseResponse) response.body();
                            BeaconServiceBase beaconService = BeaconServiceDroid.getInstance();
                            beaconService.setLicenseString(licenseResponse.License);
                            beaconService.playerLogin(SingleInitConfig.getInstance().getPlayerLoginResponse());
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                    }
                });
            } catch (Exception e) {
                Logger.i(Logger.Type.HomeActivityWrapper, e.getMessage());
            }
        }
    }

    /**
     * Sends the current version name to the server as an app-version property; both outcomes are
     * ignored.
     */
    private void onPostLoginForRateMyApp() {
        try {
            JsonObject appVersion = new JsonObject();
            appVersion.addProperty("AppVersion", ActivityHelper.versionName(this));
            NetWorkService.getInstance(this).PlayerAppVersion_Put(appVersion, new NetWorkCallBacks() {
                @Override
                public void onFailure(Object o) {
                }

                @Override
                public void onSuccess(Response response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads started by the web page go to the system DownloadManager with the page's cookies
     * and user agent, a guessed file name and a notification shown until done. Without storage
     * permission, the permission is requested and this download is not queued.
     */
    private void setDownloadListener() {
        if (webContainer.getWebView() != null) {
            webContainer.getWebView().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    if (ContextCompat.checkSelfPermission(HomeActivityWrapper.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Utility.checkAndRequestStoragePermissions(HomeActivityWrapper.this);
                    } else {
                        try {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setMimeType(mimeType);
                            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                            request.addRequestHeader("User-Agent", userAgent);
                            request.setDescription("Downloading file...");
                            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when beacons are on or IP-change polling is off. Otherwise it stops the running
     * IP service, or, when the own IP detection is enabled, unregisters the application's
     * IP-change receiver.
     */
    private void unRegisterIpchangeListeners() {
        if (AppConfig.instance().getFeaturesConfig().isEnableBeacons()) {
            return;
        }
        if (!AppConfig.instance().getFeaturesConfig().isiPChangeGeoComplyPoll()) {
            return;
        }
        if (!AppConfig.instance().getFeaturesConfig().isEnableEntainIPDetection()) {
            if (BetdroidApplication.instance().getGeoLocationManager() != null) {
                if (BetdroidApplication.instance().getGeoLocationManager().getMyIpService() != null) {
                    if (BetdroidApplication.instance().getGeoLocationManager().getMyIpService().isMyIpServiceRunning()) {
                        BetdroidApplication.instance().getGeoLocationManager().getMyIpService().stopMyIpService();
                    }
                }
            }
        } else {
            if (BetdroidApplication.instance().ipChangeReciever(this) != null) {
                Logger.i(Logger.Type.HomeActivityWrapper, "homeactivty-onDestroy-unregister");
                BetdroidApplication.instance().unregisterReceiver(BetdroidApplication.instance().ipChangeReciever(this));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void handleDisplayCutOut() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int cutoutMode = lp.layoutInDisplayCutoutMode;
        String displayCutoutMode = null;
        switch (cutoutMode) {
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:
                displayCutoutMode = "default";
                break;
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER:
                displayCutoutMode = "never";
                break;
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES:
                displayCutoutMode = "short_edge";
                break;

        }
        if (displayCutoutMode != null) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
    }

    /**
     * Opens the app's system settings page from the given activity; no new-task flag is added
     * because the caller is an activity.
     */
    public static void openPermissionSettings(Activity context) {

        Intent in = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + context.getPackageName()));
        in.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(in);
    }

    /**
     * On a worker thread, loads fresh config, updates the region and replaces the config sections
     * in AppConfig, then posts to the main handler. Only the two not-allowed region results open
     * the country alert, each logging its own tracker event.
     */
    public void checkForRegionChanges() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundJob<DynaconConfigInfo> task = new DynaconConfigLoadTask(true);
                task.doUpdate();
                DynaconConfigInfo dynaconConfigInfo = task.getInfo();
                if (dynaconConfigInfo == null) {
                    return;
                }

                InitializeManager.getInstance().updateRegion(dynaconConfigInfo.geoLocationData);
                AppConfig.instance().setTrackerConfig(dynaconConfigInfo.trackerConfig);
                AppConfig.instance().setCashierConfig(dynaconConfigInfo.cashierConfig);
                AppConfig.instance().setFeaturesConfig(dynaconConfigInfo.featuresConfig);
                AppConfig.instance().setFeedbackConfig(dynaconConfigInfo.feedbackConfig);
                AppConfig.instance().setGeneralConfig(dynaconConfigInfo.generalConfig);
                AppConfig.instance().setSiblingsConfig(dynaconConfigInfo.siblingsConfig);
                AppConfig.instance().setNoGeoblockConfig(dynaconConfigInfo.noGeoblockConfig);
                AppConfig.instance().setNoMobileSiteButtonConfig(dynaconConfigInfo.noMobileSiteButtonConfig);
                AppConfig.instance().setPortalConfig(dynaconConfigInfo.portalConfig);
                AppConfig.instance().setServicesConfig(dynaconConfigInfo.servicesConfig);
                AppConfig.instance().setSiteCoreConfig(dynaconConfigInfo.siteCoreConfig);
                AppConfig.instance().setSliderGameConfig(dynaconConfigInfo.sliderGameConfig);
                AppConfig.instance().setSensitivePageConfig(dynaconConfigInfo.sensitivePageConfig);
                AppConfig.instance().setSensitiveSliderGameConfig(dynaconConfigInfo.sensitiveSlideGameConfig);
                AppConfig.instance().setForceHeaderConfig(dynaconConfigInfo.forceHeaderConfig);
                AppConfig.instance().setPlayMarketConfig(dynaconConfigInfo.playMarketConfig);
                AppConfig.instance().setCustomChromeTabsConfig(dynaconConfigInfo.customChromeTabsConfig);
                AppConfig.instance().setGeneralConfig(dynaconConfigInfo.generalConfig);
                // Only the two not-allowed ids open the country alert, each logging its own
                // tracker event. Any other id does nothing.
                final int dialogIdToShow = InitializeManager.getDialogAccordingToRegionCheck();
                BetdroidApplication.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogIdToShow == InitializeManager.REGION_NOT_ALLOWED) {
                            Intent countryChangeIntent = new Intent(BetdroidApplication.instance(), CountryChangeAlertActivity.class);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            countryChangeIntent.putExtra("error_message", R.string.error_region_not_allowed);
                            countryChangeIntent.putExtra("error_button_text", R.string.site_re_direction_text);
                            BetdroidApplication.instance().startActivity(countryChangeIntent);
                            Tracker.handleNotAllowedCountryDialog();
                        } else if (dialogIdToShow == InitializeManager.APP_NOT_ALLOWED_IN_COUNTRY) {
                            Intent countryChangeIntent = new Intent(BetdroidApplication.instance(), CountryChangeAlertActivity.class);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            countryChangeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            countryChangeIntent.putExtra("error_message", R.string.error_region_not_allowed);
                            countryChangeIntent.putExtra("error_button_text", R.string.site_re_direction_text);
                            BetdroidApplication.instance().startActivity(countryChangeIntent);
                            Tracker.handleAppNotAllowedInCountryDialog();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Marks the idle task logged out, cancels both timers, dismisses their dialogs and closes the
     * fast-login dialog, using state-loss dismissal so it also works after the activity state has
     * been saved.
     */
    private void cancelIdleSessionDialogs() {
        if (idleTimeoutTask != null) {
            idleTimeoutTask.setLoggedIn(false);
            idleTimeoutTask.cancelIdleTimeoutTask();
            idleTimeoutTask.dismissDialogs();

        }
        if (sessionTimeMonitorTask != null) {
            sessionTimeMonitorTask.cancelSessionMonitorTask();
            sessionTimeMonitorTask.dismissDialog();

        }

        //Dismiss fastlogin popup on session/idle timeout
        Fragment fragment = getFastLoginDialogFragment();
        if (fragment instanceof FastLoginDialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Example: with touch ID enabled, fingerprint login set and a positive auto-clear timeout,
     * once Utility.isAutoLoginSessionTimeOut is true, fingerprint login is turned off and the last
     * login time and "don't show again" flag are cleared.
     */
    private void checkforTouchId24HoursRule() {

        if (AppConfig.instance().getFeaturesConfig().isEnableTouchID() && Prefs.isFingerprintLogin(this)) {
            if (AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() > 0) {
                if (Utility.isAutoLoginSessionTimeOut(this)) {
                    Prefs.setFingerprintLogin(this, false);
                    Prefs.clearlastLoginTime(this);
                    Prefs.dontShowAgainEnabled(this, false);
                }
            }
        }
    }

    /**
     * Shows the rating dialog, logs the open event and clears the pending-rating pref; an
     * OutOfMemoryError or any other exception is logged and the pref is left unchanged.
     */
    public static void showRateApp(HomeActivity activity) {
        try {

            activity.getHomeFManager().showDialogFragment(RateTheAppDialogFragment.getInstance());
            GTMTracker.getInstance(activity).onRateTheAppEvent(GTMTracker.RateTheApp.RateTheAppOpen);
            Prefs.setRateAppPending(activity, false);

        } catch (OutOfMemoryError ex) {

            AppLogger.logDebug("RateApp OOM", ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public static void showNevadaRateApp(HomeActivity activity) {
        activity.getHomeFManager().showDialogFragment(new NevadaRateTheAppDialogFragment(activity));

    }

    /**
     * Answers the web view's file input. It stores the callback first, then opens the camera
     * directly in the stadium state and the bottom-sheet chooser otherwise. It returns true in
     * every case, even after an exception.
     */
    public class FileChooserHandler implements WebContainer.FileChooserListener {
        private FileChooserHandler() {
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean handleFileChooser(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams param) {
        Logger.i(Logger.Type.HomeActivityWrapper,"handleFileChooser");

            try{
                mUploadMessages = uploadMessage;
                if (SingleInitConfig.instance().checkCurrentStateIsStadium(HomeActivityWrapper.this)) {

                    openCamera();
                    Logger.i(Logger.Type.HomeActivityWrapper,"handleFileChooser is Nevada ");
                } else {
                    openImageChooser();
                    Logger.i(Logger.Type.HomeActivityWrapper,"handleFileChooser is Not Nevada ");
                }

            }catch(Exception e){
             Logger.i(Logger.Type.HomeActivityWrapper,"handleFileChooser exception "+e.getCause().getStackTrace());
            }


            return true;
        }
    }

    /**
     * Shows a bottom sheet to choose between taking a photo and picking a file.
     */
    private void openImageChooser() {

        try {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            final View sheetView = getLayoutInflater().inflate(R.layout.gvc_custom_file_chooser, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();

            ImageView gvcCamera = sheetView.findViewById(R.id.gvc_camera);
            ImageView gvcFile = sheetView.findViewById(R.id.gvc_files);
            gvcCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // dismiss does not fire the cancel listener set below, so choosing an
                        // option keeps the web callback pending for the camera or gallery path.
                        mBottomSheetDialog.dismiss();
                        openCamera();
                    } catch (Exception ex) {
                    }
                }
            });
            gvcFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mBottomSheetDialog.dismiss();
                        openGallery();
                    } catch (Exception ex) {
                    }
                }
            });
            // Backing out of the sheet releases the web file input with null, so the page can open
            // the chooser again.
            mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (null != mUploadMessages) {
                        mUploadMessages.onReceiveValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the polling helper's location JSON to the web once the bridge reports CCB_INITIALIZED,
     * then unregisters itself. checkAndStartGeoPrePool adds a new instance each time it starts
     * polling; the constructor argument is not stored.
     */
    public class OneTimeCCBInitlizeHandler implements WebMessageObserver {
        public OneTimeCCBInitlizeHandler(HomeActivityWrapper wrapper) {
        }

        private boolean isCCBinitlized(JSONObject message) {
            try {
                return message.getString("eventName").equalsIgnoreCase("CCB_INITIALIZED");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void messageFromWeb(JSONObject message) {
            if (!isCCBinitlized(message)) {
                return;
            }
            Logger.i(Logger.Type.showm, locationHelper.getMainJson().toString());
            webContainer.sendToWeb(locationHelper.getMainJson().toString());
            webContainer.unregisterObserver(this);
        }

        public WebMessageObserver.WebContainerCallback getWebContainerCallback() {
            return null;
        }

        public boolean isValidCCB(String ccb) {
            return false;
        }

        @Override
        public void setWebContainerCallback(WebMessageObserver.WebContainerCallback callback) {
        }
    }

    /**
     * On the first APP_INITIALIZED event: handles the launch deep link unless the attribution
     * tracker already holds one, sends the device fingerprint and a login-state query, marks the
     * web engine initialised, broadcasts the device-id action and removes itself. The flag is set
     * before the broadcast, because OnAppLaunchCCBEventReceiver checks it.
     */
    public class OneTimePageLoadHandler extends WebMessageHandler {
        private OneTimePageLoadHandler() {
        }

        public boolean isValidCCB(String ccb) {
            return false;
        }
        @Override
        public void messageFromWeb(JSONObject message) {
            try {
              String  eventName = message.getString("eventName");
                if(eventName.equalsIgnoreCase("APP_INITIALIZED")){
                    // Without a callback to send through, the event is left unhandled and the
                    // observer stays registered for the next APP_INITIALIZED.
                    if(getWebContainerCallback()==null) return;
                    Logger.i(Logger.Type.showm, "OneTimePageLoadHandler");
                    if(WrapperAppsFlyerTracker.getDeepLinkUrlFromAppsFlyer()!=null)
                        Logger.i(Logger.Type.Tracker,"homeacitiyonetimepagehandler");
                    else
                        handleIntent();

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webContainer != null) {
                                    webContainer.sendToWeb(CCBConstants.deviceFingerPrintInfo("fingerprint", webContainer.getWebView(), ""));
                                }
                            }
                        });
                    }
                    catch(Exception  e){}


                    getWebContainerCallback().sendToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN",null));
                    BetdroidApplication.instance().setWebEngineInitialized(true);
                    LocalBroadcastManager.getInstance(HomeActivityWrapper.this).sendBroadcast(new Intent("deviceIdEventAction"));
                    webContainer.removeObserver(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
