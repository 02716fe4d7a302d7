/*
 * Boots the application process and then acts as a process-wide holder for session state that
 * other components read and write through getters and setters. onCreate sets the static instance,
 * brand config, logging and tracking first. It then either initialises at once (stand-alone
 * builds, or multi-state builds with a stored state) or waits for a local "start_intialization"
 * broadcast. That broadcast handler, afterSingleInitDyancon, resolves a state code from
 * geolocation and then runs dynaconInit, stadium authentication or invalid-state handling. When
 * AppConfig delivers a config, onConfigObtained migrates credentials and preferences from
 * content-provider rows tagged with a target package, updates tracking and logging, and posts
 * creation of the settings and casino controllers to the main handler.
 */
package com.dalmenia.betdroid_lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.crypt.CredentialValidator;
import com.dalmenia.betdroid_lib.data.BwinContentProviderService;
import com.dalmenia.betdroid_lib.data.BwinProvider;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.DataPreloader;
import com.dalmenia.betdroid_lib.environments.jsonConfig.EnvJsonParser;
import com.dalmenia.betdroid_lib.eventbus.ApplicationEventBus;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.eventbus.GcmEventListener;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.flavours.Flavour;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.gcm.AppGcmHelper;
import com.dalmenia.betdroid_lib.gcm.FirebaseEventHelper;
import com.dalmenia.betdroid_lib.initialize.UpdateStatus;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.KensisConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.KibanaEnableEventsConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.MgmDataConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.location.GpsLocationData;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.AutoLoginTrigger;
import com.dalmenia.betdroid_lib.portal.Casino;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.pos.CrossSaleOfferData;
import com.dalmenia.betdroid_lib.pos.MyFreeSpins;
import com.dalmenia.betdroid_lib.pos.NoPointsConfig;
import com.dalmenia.betdroid_lib.pos.NotLoggedInException;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.pos.TutorialDataWrapper;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.pos.bonuses.MyBonuses;
import com.dalmenia.betdroid_lib.pos.sitecore.SitecoreUtil;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.prefs.TrackerUtils;
import com.dalmenia.betdroid_lib.regulations.CountryRegulationData;
import com.dalmenia.betdroid_lib.rtc.RealTimeCommunication;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.settings.SettingsManager;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.tracking.WrapperAppsFlyerTracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.AppDataStorage;
import com.dalmenia.betdroid_lib.util.AppMinimizeRestoreTracker;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.util.Colors;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.NetworkManager;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.web.BrowserController;
import com.dalmenia.kibana.KibanaMessage;
import com.dalmenia.kibana.KibanaUtils;
import com.dalmenia.kibana.KinesisLogger;
import com.dalmenia.kibana.model.KibanaApp;
import com.dalmenia.kibana.model.KibanaDevice;
import com.dalmenia.kibana.model.KibanaDeviceFingerPrint;
import com.dalmenia.kibana.model.KibanaNetwork;
import com.dalmenia.slidergamelib.SliderGameManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import geolocation.com.IpChangeReciever;
import geolocation.com.IpChangeRecieverAPI;
import geolocation.com.GeoLocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Receives GCM events through its own ApplicationEventBus, which onCreate registers it with, and
 * receives configs through AppConfig once onCreate adds it as a config listener.
 */
public class BetdroidApplication extends MultiDexApplication
        implements GcmEventListener, AppConfig.ConfigListener {

    /**
     * Assigned at the start of onCreate, so instance() and every static helper that calls it
     * return null before that point.
     */
    private static BetdroidApplication instance;
    /**
     * The application context captured in onCreate and handed out by the static getContext().
     */
    private static Context sContext;

    /**
     * Static and read once in onCreate to initialise the AppsFlyer wrapper, so a value set after
     * onCreate reaches only the getters, not that init call.
     */
    private static String mAppsflyerDevKey;
    private static String mGoogleAnalyticsTrackingId;

    public BrandConfig mBrandConfig;
    private CrossSaleOfferData mCrossSaleOfferData;

    private ApplicationEventBus eventBus;

    /**
     * Reference for Handler in main thread.
     */
    private Handler mAppHandler;

    /**
     * Timer for triggering autologin of user.
     */
    private AutoLoginTrigger mAutoLoginTrigger;
    private FontIcons mFontIcons;
    /**
     * -1 means no orientation mode has been stored yet; this class only stores and returns the
     * value.
     */
    private int mOrientationMode = -1;
    private Result lastResult;
    private AppDataStorage dataStorage;
    private FreebetStorage freebetStorage;
    private RealTimeCommunication mRTC;
    private long serverTimeUTC;
    private String accountID;
    private String countryID;
    private UpdateStatus updateStatus;
    private String updateUrl;
    private GpsLocationData gpsLocationData;
    private SiteCoreData siteCoreData;
    private List<TutorialDataWrapper> tutorialData;
    private List<TournamentData> tournamentsData;
    /**
     * -1 until setWorkFlowType is called; nothing in this class interprets the value.
     */
    private int workFlowType = -1;
    private boolean isAppisInBackground;

    private boolean isWebEngineInitialized = false;

    public boolean isFirstDyna = false;

    public boolean isHandleWmid;

    /**
     * Read at the end of onConfigObtained; when true in a multi-state build, the new config
     * triggers notifyStateSwitch.
     */
    public boolean isStateSwitch = false;

    /**
     * "NA" marks "no valid state": handlingInvalidState resets to it, and isValidSate(String)
     * rejects it case-insensitively.
     */
    private String currentStateCode = "NA";
    /**
     * Region name taken from geolocation in afterSingleInitDyancon and mapped to a code through
     * the unified data config's region map.
     */
    private String currentState;
    /**
     * Latched to true when a start broadcast carries the extra "dynacon_init_completed"; nothing
     * here resets it, so later start broadcasts proceed even without that extra.
     */
    private boolean isDynaconInit = false;

    /**
     * nevada session ID
     */
    private String nvSessionId;
    private int ipChangeInterval;
    private String campaignId;
    private String userName;
    private Userdata userData;
    private String ipAddressFromPOS;
    /**
     * Created by initGeoLocationManager for a given activity, or replaced through the setter; null
     * until one of these runs.
     */
    private GeoLocationManager geoLocationManager;
    /**
     * Built lazily and shared by ipChangeReciever(Activity).
     */
    private IpChangeReciever ipChangeReciever = null;
    private IpChangeRecieverAPI ipChangeRecieverAPI = null;

    private BrowserController mBrowserController;

    /**
     * Instance of main setting manager
     */
    private SettingsManager mSettingsManager;
    private Casino mCasino;
    private boolean isAppsflyerUrlLoaded = false;
    private List<CountryRegulationData> countryRegulationsData;
    /**
     * Set to true in onConfigObtained and exposed through isdynconAPIDone().
     */
    private boolean isDynaconApiDone;
    private MgmDataConfig mgmDataConfig;
    /**
     * Built in initiateKibanaLogger from the app, device and network fingerprint and handed to
     * KinesisLogger.
     */
    private KibanaMessage kibanaMessage;
    private NetworkManager mNetworkManager;

    /**
     * Computed once in onCreate from SystemHelper.checkInternetConnection and not refreshed
     * afterwards in this class.
     */
    private boolean isNetworkAvlOnLaunch;

    private boolean isDeviceIdSentToWeb;
    private boolean isCCBInitilized = false;
    private boolean isFromLogin;
    private boolean isFromInit;
    private Colors mColorTools;
    private MyBonuses mMyBonuses;
    private MyFreeSpins mMyFreeSpins;
    private AppMinimizeRestoreTracker mMinimizeTracker;
    /**
     * Result of the Play Services availability check made in onCreate.
     */
    private boolean isDeviceSupportGcm;

    /**
     * flag indicating whether the network status is changed
     */
    private boolean isNetworkChanged;
    private List<NoPointsConfig> noPointsConfig;
    private boolean isAppLaunch = false;

    /**
     * Returns null before onCreate has assigned the static field.
     */
    public static BetdroidApplication instance() {
        return instance;
    }

    /**
     * Checks the resource boolean first, which resource qualifiers can vary per screen size, and
     * then falls back to a hard-coded manufacturer plus model match (an exact model name or a "KF"
     * model prefix).
     */
    public static boolean isTablet(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            return true;
        } else if (Build.MANUFACTURER.equals("Amazon") &&
                (Build.MODEL.equals("Kindle Fire") ||
                        Build.MODEL.startsWith("KF"))) {
            return true;
        }
        return false;
    }

    public UpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(final UpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(final String updateUrl) {
        this.updateUrl = updateUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start time is recorded before any other work so the measured startup covers all of
        // onCreate; initTime below marks the end of the logging and tracking setup.
        StartupTimer.startTime = System.currentTimeMillis();
        // Must be set before EnvJsonParser and initiateKibanaLogger run, because both reach the
        // application through instance or instance().
        instance = this;
        sContext = getApplicationContext();
        // Created before anything asks isStandAloneApp or the player-metrics product name;
        // initiateKibanaLogger reads the latter through instance().getBrandConfig().
        mBrandConfig = new BrandConfig();

        //load fallback Environment
        EnvJsonParser.loadFallBackJsonData(instance.getResources());

        // Installs the AppHelper and InitializeManager singletons; dynaconInit later calls
        // InitializeManager.getInstance(), so this has to come first.
        initializeBrandFlavor();

        // Runs before any config arrives, so the logger starts from the Kinesis settings last
        // stored in prefs, or from built-in defaults.
        initiateKibanaLogger(BetdroidApplication.this);

        WrapperAppsFlyerTracker.getInstance().init(BetdroidApplication.this, mAppsflyerDevKey);
        FirebaseEventHelper.init(BetdroidApplication.this);

        // Only multi-state builds get a SingleInitializeManager; it is used below to start the
        // single-init request.
        if (!mBrandConfig.isStandAloneApp()) {
            SingleInitializeManager.setInstance(new SingleInitializeManager());
        }
        StartupTimer.initTime = System.currentTimeMillis();
        Prefs.updateAppIndentifier(BetdroidApplication.this, "wrapper");

        if (SystemHelper.checkInternetConnection(BetdroidApplication.this)) {
            isNetworkAvlOnLaunch = true;
        } else {
            isNetworkAvlOnLaunch = false;
        }

        //localisation de la langue par defaut si non dans les params
        BwinLanguage.updateLocale(this);

        // Default until an initialisation step stores another status through setUpdateStatus.
        updateStatus = UpdateStatus.not_required;
        // Constructed in onCreate on the main thread, so the Handler is bound to the main looper;
        // onConfigObtained posts controller creation through it.
        mAppHandler = new Handler();
        mNetworkManager = new NetworkManager(BetdroidApplication.this);
        eventBus = new ApplicationEventBus();
        // Registration lets onEventMainThread receive GcmEvent instances sent on this bus.
        eventBus.register(this);

        isDeviceSupportGcm = AppGcmHelper.isGooglePlayServicesAvailable(getApplicationContext());
        checkGcmRegistration();

        // Added before either init path starts, so a config produced by those paths is delivered
        // to onConfigObtained.
        AppConfig.instance().addConfigListener(this);
        // Stand-alone builds skip state resolution entirely: native objects are created and
        // dynaconInit runs right away.
        if (!mBrandConfig.isStandAloneApp()) {
            Logger.i(Logger.Type.Performancre, "******Single-Dynaconcall");
            SingleInitializeManager.getInstance().onCreateApplication(BetdroidApplication.this);
        } else {
            comonNativeInit();
            dynaconInit();
        }

        if (!mBrandConfig.isStandAloneApp()) {
            // With no unified base URL and access ID stored from an earlier run, initialisation
            // waits for the "start_intialization" broadcast handled by afterSingleInitDyancon.
            // Otherwise the stored state is reused and initialisation happens at once.
            if (!Prefs.checkForUnifiedLastStateBaseUrlAndAccessID(BetdroidApplication.this)) {
                Logger.i(Logger.Type.Batch_request, "if");
                instance.registerReceiverForStartIntialization(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        afterSingleInitDyancon(intent, this);
                    }
                });
            } else {
                Logger.i(Logger.Type.Batch_request, "else");
                comonNativeInit();
                Logger.i(Logger.Type.Performancre, "******Dynaconcall");
                // A stadium state starts authentication through a NEVADA_INIT event instead of
                // running dynaconInit here.
                if (SingleInitConfig.instance().checkCurrentStateIsStadium(currentState)) {
                    startStadiumAuthentication();
                } else {
                    dynaconInit();
                }
            }
        }
    }

    /**
     * Creates the bonus, free-spin, data and freebet stores and the auto-login trigger, then
     * starts tracking and GCM registration. In the broadcast path it runs once per qualifying
     * broadcast, and each run replaces these objects with new ones.
     */
    private void comonNativeInit() {
        mMyBonuses = new MyBonuses(this);
        mMyFreeSpins = new MyFreeSpins();
        dataStorage = new AppDataStorage();
        freebetStorage = new FreebetStorage();
        mAutoLoginTrigger = new AutoLoginTrigger();
        firstInit();
    }

    /**
     * Hands the application to InitializeManager and DataCache, loads stored credentials into
     * memory, and then builds the font icons, browser controller and real-time communication. It
     * ends by observing the process lifecycle so foreground and background transitions reach
     * AppLifecycleObserver.
     */
    private void dynaconInit() {
        InitializeManager.getInstance().onCreateApplication(BetdroidApplication.this);
        DataCache.getInstance().onCreateApplication(BetdroidApplication.this);
        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        mFontIcons = new FontIcons(BetdroidApplication.this);
        mBrowserController = new BrowserController(instance);
        mRTC = new RealTimeCommunication(BetdroidApplication.this);
        // Landscape orientation starts disabled on every initialisation.
        AppState.isLandscapeOrientationEnabled = false;
        enableWebViewDebugging();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    private void enableWebViewDebugging() {
        if (Flavour.prodMarketTest.name().equalsIgnoreCase("prod") ||
                Flavour.prodReleaseTest.name().equalsIgnoreCase("prod")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public String getDynaconServiceArtifact() {
        return mBrandConfig.getDynaconServiceArtifact();
    }

    /**
     * @return the brand's init artifact, or an empty string for a stand-alone app
     */
    public String getIntitDynaconServiceArtifact() {
        if (!mBrandConfig.isStandAloneApp()) {
            return mBrandConfig.getIntitDynaconServiceArtifact();
        }
        return "";
    }

    private void firstInit() {
        // Tracker is initialised before TrackerHandler, and then GCM registration is requested
        // through AppGcmHelper.
        Tracker.init(instance);
        TrackerHandler.getInstance().init();
        registerOnGCM(false);
    }

    /**
     * @return the application context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Each config runs the same steps: update the language list, mark the config API as done,
     * migrate provider data, update Firebase, deep-link, lobby, screen-capture and logger
     * settings, and possibly switch the tracker endpoint. Controller creation is then posted to
     * the main thread.
     */
    @Override
    public void onConfigObtained(final AppConfig config) {
        UiHelper.setLanguageList(instance, config.getFeaturesConfig());
        Logger.i(Logger.Type.showm, "onConfigObtained");
        isDynaconApiDone = true;
        // Provider migration waits for the config because readAndSaveValuesFromLocalDB checks the
        // package against AppConfig's app packages list.
        readAndSaveValuesFromLocalDB();
        TrackerConfig trackerConfig = config.getTrackerConfig();
        Prefs.setFirebaseEventsEnabled(instance, config.getFeaturesConfig().isEnableFirebaseEvents());
        FirebaseEventHelper.setEnableDisableEvent(config.getFeaturesConfig().isEnableFirebaseEvents());
        updateDeepLinkHosts(config.getGeneralConfig());
        updatLobbyDomain(Uri.parse(config.getPortalConfig().getWebUrl()).getHost());
        setEnableScreenCapture(config.getGeneralConfig());
        updateKibanaAppLogger(trackerConfig);
        // The endpoint is rewritten only when the config's URL differs from the current one; a
        // null tracker config leaves it unchanged. A new value is stored both in prefs and through
        // TrackerUtils.
        if (trackerConfig != null && !TextUtils.equals(BwinOtherLevelsTracker.internalOlEndPoint, trackerConfig.getBwinOtherLevelsBaseUrl())) {
            BwinOtherLevelsTracker.internalOlEndPoint = trackerConfig.getBwinOtherLevelsBaseUrl();
            Prefs.setLastBwinOtherLevelUrl(instance, BwinOtherLevelsTracker.internalOlEndPoint);
            TrackerUtils.updateBwinOtherLevelsEndPoint(instance, "com_dalmenia_betdroid_lib_key_bwin_other_levels_end_point", BwinOtherLevelsTracker.internalOlEndPoint);
        }

        TrackerHandler.getInstance().registerCountryCode();
        // Multi-state builds re-register tracking and report the last stored state code again
        // after each config.
        if (!mBrandConfig.isStandAloneApp()) {
            TrackerHandler.getInstance().unRegister();
            TrackerHandler.getInstance().trackUpdateState(Prefs.getLastStateCode(instance()));
        }
        // Posted rather than called directly, so the settings manager and casino controller are
        // built on the main thread after this callback returns; until then their getters return
        // whatever was there before, null on first launch.
        mAppHandler.post(new Runnable() {
            @Override
            public void run() {
                applyConfigToContent(BetdroidApplication.this, config);
            }
        });

        // The state-switch notification follows the posted runnable in code order, but the
        // runnable itself runs later on the main thread.
        if (!mBrandConfig.isStandAloneApp() && isStateSwitch) {
            notifyStateSwitch();
        }
    }

    /**
     * The local broadcast reaches receivers registered through registerLoadLobbyReceiver. For a
     * stadium state, the tracker endpoint is replaced by the config settings' indigo URL and the
     * state tracking is redone before the initial tracker event is sent.
     */
    public void notifyStateSwitch() {
        Intent intent = new Intent("load_lobby_url_after_state_switch");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (SingleInitConfig.instance().checkCurrentStateIsStadium(this)) {
            BwinOtherLevelsTracker.internalOlEndPoint = SingleInitConfig.getInstance().getConfigSettings().getMobileServiceAppIndigoUrl();
            Prefs.setLastBwinOtherLevelUrl(instance(), BwinOtherLevelsTracker.internalOlEndPoint);
            TrackerHandler.getInstance().registerCountryCode();
            TrackerHandler.getInstance().trackUpdateState(Prefs.getLastStateCode(instance()));
            TrackerUtils.updateBwinOtherLevelsEndPoint(instance(), "com_dalmenia_betdroid_lib_key_bwin_other_levels_end_point", BwinOtherLevelsTracker.internalOlEndPoint);
        }
        TrackerUtils.intialBwinOtherLevelEvent();
    }

    private void initContentFunctionality(AppConfig config) {
        // Each config replaces both controllers, so references held from an earlier config point
        // to the old instances.
        mSettingsManager = new SettingsManager(this, config);
        mCasino = new Casino(this, config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Image width is recomputed on every configuration change, such as a rotation, because
        // screen width changes.
        SitecoreUtil.calculateImageWidth(BetdroidApplication.this);
    }

    /**
     * Creates the config dependent controllers of the given application.
     */
    public static void applyConfigToContent(BetdroidApplication app, AppConfig config) {
        app.initContentFunctionality(config);
    }

    public List<NoPointsConfig> getNoPointsConfigs() {
        return noPointsConfig;
    }

    public void setNoPointsConfigList(List<NoPointsConfig> noPointsConfig) {
        this.noPointsConfig = noPointsConfig;
    }

    public void initializeBrandFlavor() {
        AppHelper.setInstance(new AppHelper());
        InitializeManager.setInstance(new InitializeManager());
    }

    @Override
    public void onEventMainThread(final GcmEvent event) {
        // Only REGISTRATION_FINISHED is acted on, and the token is sent to tracking only when
        // marketing notifications are enabled in prefs; any other event type is ignored.
        if (event.getType() == GcmEvent.EventType.REGISTRATION_FINISHED) {
            if (Prefs.isMarketingNotificationEnabled(this)) {
                TrackerHandler.getInstance().registerDeviceWithToken(event.getDeviceToken());
            }
        }
    }

    private void checkGcmRegistration() {
        registerOnGCM(true);
    }

    public void registerOnGCM(boolean checkForRegisterId) {
        AppGcmHelper.registerOnGCM(getApplicationContext());
    }

    public void unregisterOnGCM() {
    }

    public boolean isRegisteredOnGCM() {
        return AppGcmHelper.isRegistered(getApplicationContext());
    }

    public String getGcmDeviceToken() {
        return AppGcmHelper.getRegistrationId(getApplicationContext());
    }

    public Handler getHandler() {
        return mAppHandler;
    }

    public ApplicationEventBus getEventBus() {
        return eventBus;
    }

    public Colors getColorTools() {
        return mColorTools;
    }

    public Casino getCasinoController() {
        return mCasino;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public List<CountryRegulationData> getCountryRegulationsData() {
        return countryRegulationsData;
    }

    public void setCountryRegulationsData(List<CountryRegulationData> countryRegulationsData) {
        this.countryRegulationsData = countryRegulationsData;
    }

    public AppDataStorage getDataStorage() {
        return dataStorage;
    }

    public FreebetStorage getFreebetStorage() {
        return freebetStorage;
    }

    public int getOrientationMode() {
        return mOrientationMode;
    }

    public void setOrientationMode(int mOrientationMode) {
        this.mOrientationMode = mOrientationMode;
    }

    public FontIcons getFontIcons() {
        return mFontIcons;
    }

    public RealTimeCommunication getRTC() {
        return mRTC;
    }

    public long getServerTimeUTC() {
        return serverTimeUTC;
    }

    public void setServerTimeUTC(long mServerTimeMillis) {
        this.serverTimeUTC = mServerTimeMillis;
    }

    public int getWorkFlowType() {
        return workFlowType;
    }

    public void setWorkFlowType(int workFlowType) {
        this.workFlowType = workFlowType;
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public String getGoogleAnalyticsTrackingId() {
        return mGoogleAnalyticsTrackingId;
    }

    public static void setGoogleAnalyticstrackingID(String trackerID) {
        mGoogleAnalyticsTrackingId = trackerID;
    }

    public String getAppsflyerKey() {
        return mAppsflyerDevKey;
    }

    public boolean isAppisInBackground() {
        return isAppisInBackground;
    }

    public void setAppisInBackground(boolean appisInBackground) {
        isAppisInBackground = appisInBackground;
    }

    public static String getmAppsflyerDevKey() {
        return mAppsflyerDevKey;
    }

    public static void setAppsflyeDevkey(String mAppsflyeDevKey) {
        mAppsflyerDevKey = mAppsflyeDevKey;
    }

    public String getNvSessionId() {
        return nvSessionId;
    }

    public void setNvSessionId(String nvSessionId) {
        this.nvSessionId = nvSessionId;
    }

    public BrandConfig getBrandConfig() {
        return mBrandConfig;
    }

    public int getIpChangeInterval() {
        return ipChangeInterval;
    }

    public void setIpChangeInterval(int ipChangeInterval) {
        this.ipChangeInterval = ipChangeInterval;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * initialize global geolocation manager
     *
     * @param activity activity the manager is bound to
     */
    public void initGeoLocationManager(Activity activity) {
        geoLocationManager = new GeoLocationManager(activity);
    }

    public GeoLocationManager getGeoLocationManager() {
        return geoLocationManager;
    }

    public void setGeoLocationManager(GeoLocationManager geoLocationManager) {
        this.geoLocationManager = geoLocationManager;
    }

    /**
     * Lazily creates the shared IP change receiver.
     *
     * @param activity activity the receiver is created for
     * @return the shared receiver
     */
    public IpChangeReciever ipChangeReciever(Activity activity) {

        // Locks on the application object so two callers can't both create the receiver. Only the
        // first caller's activity is used; later calls get the same receiver whatever activity
        // they pass.
        synchronized (instance()) {
            if (ipChangeReciever == null) {
                ipChangeReciever = new IpChangeReciever(activity);
            }
            return ipChangeReciever;
        }
    }

    public Bitmap getImageFromCache(String key) {
        // Finds every memory-cache key built for this URI at any size and returns the bitmap under
        // the first one, or null when the URI was never cached.
        List<String> keys = MemoryCacheUtils.findCacheKeysForImageUri(key, ImageLoader.getInstance().getMemoryCache());
        return (!keys.isEmpty()) ? ImageLoader.getInstance().getMemoryCache().get(keys.get(0)) : null;
    }

    public void addImageToCache(String imageUri, Bitmap bitmap) {
        if (imageUri != null && bitmap != null) {
            // The key combines the URI with the bitmap's own size in the library's key format, so
            // getImageFromCache finds it by URI later; a null URI or bitmap is silently ignored.
            String key = MemoryCacheUtils.generateKey(imageUri, new ImageSize(bitmap.getWidth(),
                    bitmap.getHeight()));
            ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
        }
    }

    private DisplayImageOptions getDisplayImageOptions() {
        // Default options for every display request: images are scaled exactly to the target size
        // and kept in both the memory and disk caches.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private File getImageCacheDir() {
        // Uses a folder "imgcache" under the app's external Download directory. mkdir returns
        // false when the folder already exists; that result is ignored and the path is returned
        // either way.
        File cacheDir = new File(instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "imgcache");
        cacheDir.mkdir();
        return cacheDir;
    }

    /**
     * Must run before the cache helpers above, because they go through ImageLoader's memory cache,
     * which needs a configured loader.
     */
    public void initializeUilLibrary() {
        Point screenSize = UiHelper.getScreenSize(this);
        // Example for a 1080x1920 screen: maxWidth = 1080, maxHeight = round(1080 / 2.5) = 432, so
        // cacheSize = 1080 * 432 * 4 * 5 = 9,331,200 bytes.
        int maxWidth = Math.min(screenSize.x, screenSize.y);
        int maxHeight = Math.round(maxWidth / 2.5F);
        // 4 bytes per pixel for five images of the maximum size
        int cacheSize = maxWidth * maxHeight * 4 * 5;
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(maxWidth, maxHeight)
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize)
                .threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getDisplayImageOptions())
                .diskCacheExtraOptions(maxWidth, maxHeight, null)
                // disk entries expire after one day
                .diskCache(new LimitedAgeDiskCache(getImageCacheDir(), 86400L))
                .diskCacheSize(cacheSize)
                .diskCacheFileCount(5)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public String getIpAddressFromPos() {
        return ipAddressFromPOS;
    }

    public void setIpAddressFromPos(String ipAddress) {
        // Besides storing the address, this pushes it into the Kibana device fingerprint so later
        // log messages carry it.
        this.ipAddressFromPOS = ipAddress;
        updateKibanaNetworkIPAddress(ipAddress);
    }

    /**
     * Updates the ipAddress in KibanaNetwork
     *
     * @param ipAddress new device IP address
     */
    private void updateKibanaNetworkIPAddress(String ipAddress) {
        // Each link (message, fingerprint, network) must exist, otherwise nothing changes. The
        // objects are updated in place, written back, and then logDeviceFingerPrint sends the
        // updated fingerprint.
        if (ipAddress != null) {
            KibanaMessage kibanaMessage = KinesisLogger.getInstance().getKibanaMessage();
            if (kibanaMessage != null) {
                KibanaDeviceFingerPrint fingerPrint = kibanaMessage.getDeviceFingerPrint();
                if (fingerPrint != null) {
                    KibanaNetwork kibanaNetwork = fingerPrint.getNetwork();
                    if (kibanaNetwork != null) {
                        kibanaNetwork.setDeviceIP(ipAddress);
                        fingerPrint.setNetwork(kibanaNetwork);
                        kibanaMessage.setDeviceFingerPrint(fingerPrint);
                        //Update the KibanaMessage after update DeviceFingerPrint
                        KinesisLogger.getInstance().logDeviceFingerPrint();
                    }
                }
            }
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Userdata getUserData() throws NotLoggedInException {
        // Returns the last value given to setUserData, which is null before login or after it was
        // cleared.
        return userData;
    }

    public void setUserData(Userdata userData) {
        this.userData = userData;
        // The balance currency is copied into prefs so it is still known as the last user
        // currency; a null user, balance or currency leaves the stored value unchanged.
        if (userData != null) {
            Balance balance = userData.getBalance();
            if (balance != null) {
                String currency = balance.getCurrency();
                if (currency != null) {
                    Prefs.setLastUserCurrency(this, currency);
                }
            }
        }
    }

    public String productType() {
        return mBrandConfig.getProduct();
    }

    public boolean isCasinoProduct() {
        // The product comparisons ignore case, so "Casino" and "casino" both match.
        return productType().equalsIgnoreCase("casino");
    }

    public boolean isSportsProduct() {
        return productType().equalsIgnoreCase("sports");
    }

    public boolean isBingoProduct() {
        return productType().equalsIgnoreCase("bingo");
    }

    public int getAppVersionCode() {
        String packageName = getPackageName();
        int currentVersion = 0;
        try {
            // Returns 0 when the package manager can't find this package; the exception is only
            // logged.
            currentVersion = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Logger.Type.Exception, e.getMessage());
        }

        return currentVersion;
    }

    public String getPlayerMetricsProductName() {
        return mBrandConfig.getPlayerMetricsProductName();
    }

    public void clearApplicationData() {
        // The parent of the cache directory is the app's data directory. Every entry except "lib"
        // goes to deleteFile, which removes files and empties subdirectories but leaves the
        // directories themselves.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes a file, or the contents of a directory recursively.
     *
     * @return whether every deletion succeeded
     */
    public static boolean deleteFile(File dir) {
        // Starts as true, so a null argument or an empty directory reports success.
        boolean success = true;
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before the && so every child is still attempted
                    // after an earlier failure; success only records that some deletion failed.
                    success = deleteFile(new File(dir, children[i])) && success;
                }
            } else {
                success = dir.delete();
            }
        }
        return success;
    }

    public GpsLocationData getGpsLocationData() {
        return gpsLocationData;
    }

    public void setGpsLocationData(GpsLocationData gpsLocationData) {
        this.gpsLocationData = gpsLocationData;
    }

    public List<TutorialDataWrapper> getTutorialData() {
        return tutorialData;
    }

    public void setTutorialData(List<TutorialDataWrapper> tutorialData) {
        this.tutorialData = tutorialData;
    }

    public Result getLastResult() {
        return lastResult;
    }

    public void setLastResult(Result lastResult) {
        this.lastResult = lastResult;
    }

    public String getCurrentStateCode() {
        return currentStateCode;
    }

    public void setCurrentStateCode(String currentStateCode) {
        this.currentStateCode = currentStateCode;
    }

    public SiteCoreData getSiteCoreData() {
        return siteCoreData;
    }

    public void setSiteCoreData(SiteCoreData siteCoreData) {
        this.siteCoreData = siteCoreData;
    }

    public AutoLoginTrigger getAutoLoginTrigger() {
        return mAutoLoginTrigger;
    }

    public CrossSaleOfferData getCrossSaleOfferData() {
        return mCrossSaleOfferData;
    }

    public void setCrossSaleOfferData(CrossSaleOfferData data) {
        mCrossSaleOfferData = data;
    }

    public boolean isAppsflyerUrlLoaded() {
        return isAppsflyerUrlLoaded;
    }

    public void setAppsflyerUrlLoaded(boolean appsflyerUrlLoaded) {
        isAppsflyerUrlLoaded = appsflyerUrlLoaded;
    }

    public boolean isdynconAPIDone() {
        return isDynaconApiDone;
    }

    public AppMinimizeRestoreTracker getMinimizeTracker() {
        return mMinimizeTracker;
    }

    private void checkAndUpdateMigrationState() {

        ContentResolver contentResolver = getContentResolver();
        // Only the first row of the update table is read; when its isDataMigrated value is 0, the
        // flag is set to 1 through updateDataMigrationSuccess.
        Cursor cursor = contentResolver.query(BwinProvider.getInstance().UPDATE_CONTENT_URI, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int isDataMigrated = cursor.getInt(cursor.getColumnIndex("isDataMigrated"));
            if (isDataMigrated == 0) {
                updateDataMigrationSuccess();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies the slider-game, fast-login, notification, favourites, currency and prompter-version
     * preferences from provider rows into local prefs after a successful login.
     */
    public void migrateAllDataPostSuccessLogin() {

        // The package must appear in the config's app packages list, so this does nothing before a
        // config has been obtained or for unlisted packages.
        if (getPackageName() == null || !AppConfig.instance().getAppPackagesList().contains(getPackageName())) {
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(BwinProvider.getInstance().CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String targetPackage = cursor.getString(cursor.getColumnIndex("TARGET_PACKAGE"));

                    // "_beta" is stripped from this package name before the case-insensitive
                    // comparison, so a beta build reads the rows tagged for the release package.
                    if (targetPackage.equalsIgnoreCase(trimReceiverPackage(getPackageName()))) {
                        int isSliderGamesEnabled = cursor.getInt(cursor.getColumnIndex("sliderGamesEnabled"));
                        int isSliderGameAnimated = cursor.getInt(cursor.getColumnIndex("isSliderAnimated"));
                        int isFastLogin = cursor.getInt(cursor.getColumnIndex("FAST_LOGIN_REQUEST_SHOWN"));
                        int isEmailNotificationChecked = cursor.getInt(cursor.getColumnIndex("EMAIL_KEY"));
                        int isSMSNotificationChecked = cursor.getInt(cursor.getColumnIndex("SMS_KEY"));
                        String favouritesList = cursor.getString(cursor.getColumnIndex("FAVOURITES"));
                        String userCurrency = cursor.getString(cursor.getColumnIndex("USER_CURRENCY_KEY"));
                        String sliderGamePrompterVersion = cursor.getString(cursor.getColumnIndex("LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION"));

                        // Integer columns become booleans: 1 means true and any other value means
                        // false.
                        Prefs.setFastLoginRequestShown(this, isFastLogin == 1);
                        Prefs.setEmailNotificationChecked(this, isEmailNotificationChecked == 1);
                        Prefs.setSMSNotificationChecked(this, isSMSNotificationChecked == 1);
                        Prefs.setFavouritesList(favouritesList);
                        Prefs.setLastUserCurrency(this, userCurrency);
                        Prefs.setLastShownSliderGamePrompterVersion(this, sliderGamePrompterVersion);
                        Prefs.setSliderGameEnabled(this, isSliderGamesEnabled == 1);
                        Prefs.setSliderAnimated(this, isSliderGameAnimated == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } else {
            Logger.i(Logger.Type.other, "No Records Found");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Called from onConfigObtained. When valid encrypted credentials already exist locally, the
     * provider is not searched. Otherwise the credential and login-mode flags of the matching row
     * are copied into prefs and the migration is marked as done.
     */
    public void readAndSaveValuesFromLocalDB() {
        if (getPackageName() == null || !AppConfig.instance().getAppPackagesList().contains(getPackageName())) {
            Logger.i(Logger.Type.other, "data migration package not listed");
            return;
        }

        // The provider's resolvers are initialised before any query below uses
        // BwinProvider.getInstance().
        new BwinProvider().initialiseResolvers(instance);

        // With valid local credentials, the migration flag is updated only if loading them
        // produced in-memory credentials; either way the method returns without reading provider
        // rows.
        if (Prefs.getEncryptedUserCredentials(getApplicationContext()) != null &&
                CredentialValidator.isValid(Prefs.getEncryptedUserCredentials(getApplicationContext()))) {
            AutoLoginHelper.getInstance().loadCredentialsToInMemory();
            if (AutoLoginHelper.getInstance().getInMemoryCredentials() != null) {
                checkAndUpdateMigrationState();
            }
            return;
        }

        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(BwinProvider.getInstance().CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String targetPackage = cursor.getString(cursor.getColumnIndex("TARGET_PACKAGE"));
                    if (targetPackage.equalsIgnoreCase(trimReceiverPackage(getPackageName()))) {
                        String encryptedUserCredentialsValue = cursor.getString(cursor.getColumnIndex("ssoKey"));

                        // A null or invalid ssoKey is stored as the migrated SSO value, where "" +
                        // null gives the text "null". The cursor is closed before the early
                        // return, so no further rows are read.
                        if (encryptedUserCredentialsValue == null ||
                                CredentialValidator.isInvalid(encryptedUserCredentialsValue)) {
                            Prefs.setMigratedSSO("" + encryptedUserCredentialsValue, BetdroidApplication.this);
                            cursor.close();
                            return;
                        }
                        int isAutoLoginValue = cursor.getInt(cursor.getColumnIndex("isAutoLogin"));
                        int isFingerprintLoginValue = cursor.getInt(cursor.getColumnIndex("isFingerprintLogin"));
                        // A valid key is stored with the auto-login and fingerprint flags (1 means
                        // true), reloaded into memory, and the provider is marked as migrated.
                        // Scanning continues, so a later matching row overwrites these values.
                        Prefs.setEncryptedUserCredentials(BetdroidApplication.this, encryptedUserCredentialsValue);
                        Prefs.setAutoLogin(BetdroidApplication.this, isAutoLoginValue == 1);
                        Prefs.setFingerprintLogin(BetdroidApplication.this, isFingerprintLoginValue == 1);
                        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
                        updateDataMigrationSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } else {
            Logger.i(Logger.Type.other, "No Records Found");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the decryptKey of the first row whose target package matches this package (without
     * "_beta"). It returns null when the package is not listed, no row matches, or the table is
     * empty.
     */
    public String readDecryptValue() {
        if (getPackageName() == null || !AppConfig.instance().getAppPackagesList().contains(getPackageName())) {
            return null;
        }
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(BwinProvider.getInstance().CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String targetPackage = cursor.getString(cursor.getColumnIndex("TARGET_PACKAGE"));
                    if (targetPackage.equalsIgnoreCase(trimReceiverPackage(getPackageName()))) {
                        String encryptedUserCredentialsValue = cursor.getString(cursor.getColumnIndex("decryptKey"));
                        // The cursor is closed here because the return skips the close at the end
                        // of the method.
                        cursor.close();
                        return encryptedUserCredentialsValue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } else {
            Logger.i(Logger.Type.other, "No Records Found");
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public String trimReceiverPackage(String packageName) {
        // For example "com.example.app_beta" becomes "com.example.app"; names without "_beta" and
        // null are returned unchanged.
        return packageName != null && packageName.contains("_beta") ? packageName.replace("_beta", "") : packageName;
    }

    /**
     * added to listen for particular intent
     */
    public void registerReceiverForStartIntialization(BroadcastReceiver receiver) {
        // Each register helper listens for one fixed local action: "start_intialization",
        // "is_valid_State" or "load_lobby_url_after_state_switch".
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("start_intialization"));
    }

    public void registerIsValidState(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("is_valid_State"));
    }

    public void registerLoadLobbyReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("load_lobby_url_after_state_switch"));
    }

    /**
     * Receivers of this application are registered with the local broadcast manager.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Only the local broadcast manager is asked to unregister, so a receiver passed here must
        // have been registered locally, as the helpers above do.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * State resolution for multi-state builds. A stored valid state (or single-app mode) is used
     * first. Otherwise the geolocation region code is tried, and then the region name mapped
     * through the unified config. Each path ends in dynaconInit, stadium authentication or
     * handlingInvalidState.
     */
    public void afterSingleInitDyancon(Intent intent, BroadcastReceiver broadcastReceiver) {
        Logger.i(Logger.Type.Batch_request, "receive");
        // The resolved IP from geolocation is saved before the action check, so any broadcast
        // received here updates it.
        if (SingleInitConfig.instance().getGeoLocationData() != null && SingleInitConfig.instance().getGeoLocationData().getResolvedIP() != null) {
            Prefs.setIpAddress(instance(), SingleInitConfig.instance().getGeoLocationData().getResolvedIP());
            Logger.i(Logger.Type.other, Prefs.getIpAddress(instance()));
        }
        if (intent.getAction().equalsIgnoreCase("start_intialization")) {
            Logger.i(Logger.Type.Batch_request, "START_INTIALIZATION");
            Bundle bundle = intent.getExtras();
            String name = bundle.getString("extra");

            if (name != null && name.equalsIgnoreCase("dynacon_init_completed")) {
                isDynaconInit = true;
            }
            if (isDynaconInit) {
                Logger.i(Logger.Type.Batch_request, "isDynaconInit");
                comonNativeInit();
                // isValidSate() covers both single-app builds and a previously stored, still valid
                // state code.
                if (isValidSate()) {
                    Logger.i(Logger.Type.Batch_request, "isValidSate-1");
                    if (SingleInitConfig.instance().checkCurrentStateIsStadium(instance)) {
                        startStadiumAuthentication();
                    } else {
                        Logger.i(Logger.Type.Batch_request, "isValidSate-2");
                        // The receiver is unregistered only on the paths that reach dynaconInit
                        // through here or through fetechStateWiseData; on the other paths it stays
                        // registered and receives later start broadcasts.
                        instance.unregisterReceiver(broadcastReceiver);
                        dynaconInit();
                    }
                } else if (SingleInitConfig.getInstance().getGeoLocationData() != null && SingleInitConfig.getInstance().getUnifiedDataConfig() != null) {
                    Logger.i(Logger.Type.Batch_request, "isValidSate-3");
                    Logger.i(Logger.Type.Batch_request, "country--" + SingleInitConfig.instance().getGeoLocationData().getCountryName() + "StateCode--" + SingleInitConfig.instance().getGeoLocationData().getRegionCode());
                    // The geolocation region code is tried first as the state code.
                    currentStateCode = SingleInitConfig.getInstance().getGeoLocationData().getRegionCode();

                    if (isValidSate(currentStateCode)) {
                        Logger.i(Logger.Type.Batch_request, "isValidSate-4");
                        fetechStateWiseData(broadcastReceiver);
                    } else {
                        currentState = SingleInitConfig.getInstance().getGeoLocationData().getRegion();
                        if (currentState != null) {
                            // The region name is mapped to a code through the unified config; an
                            // unmapped name yields null, which isValidSate(String) rejects.
                            currentStateCode = SingleInitConfig.getInstance().getUnifiedDataConfig().getMapRegionCode().get(currentState);
                            if (isValidSate(currentStateCode)) {
                                if (SingleInitConfig.instance().checkCurrentStateIsStadium(currentState)) {
                                    startStadiumAuthentication();
                                } else {
                                    Logger.i(Logger.Type.Batch_request, "isValidSate-6");
                                    fetechStateWiseData(broadcastReceiver);
                                }
                            } else {
                                Logger.i(Logger.Type.Batch_request, "isValidSate-7");
                                handlingInvalidState();
                            }
                        } else {
                            Logger.i(Logger.Type.Batch_request, "isValidSate-5");
                            handlingInvalidState();
                        }
                    }

                } else {
                    // Without geolocation data or a unified config, no state can be resolved and
                    // the app continues as an invalid state.
                    handlingInvalidState();
                }
            }
        }
    }

    private void handlingInvalidState() {
        // Stores "NA" as the last state code, notifies Prefs of the state change, and starts the
        // first-data preload; dynaconInit is not called on this path.
        currentStateCode = "NA";
        Prefs.setLastStateCode(instance, currentStateCode);
        Prefs.onStateChanged();
        DataPreloader.getInstance(instance).startPreloadFirstData();
    }

    private void fetechStateWiseData(BroadcastReceiver broadcastReceiver) {
        // The resolved code is stored before unregistering, so later reads of the last state code
        // see the new state.
        Prefs.setLastStateCode(BetdroidApplication.this, currentStateCode);
        Prefs.onStateChanged();
        instance.unregisterReceiver(broadcastReceiver);
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(currentStateCode)) {
            startStadiumAuthentication();
        } else {
            dynaconInit();
        }
    }

    public boolean isValidSate() {
        // isSingleApp runs first and can itself write a version-specific default state; when it
        // returns true, the other checks are skipped. Otherwise the stored code must not be "NA"
        // and either config must report a valid state.
        return isSingleApp() || (!Prefs.getLastStateCode(instance).equalsIgnoreCase("NA") && (SingleInitConfig.instance().isValidState() || AppConfig.instance().isValidState()));
    }

    private boolean isValidSate(String currentStateCode) {
        // Null and "NA" (in any case) are rejected before SingleInitConfig is consulted.
        return currentStateCode != null && !currentStateCode.equalsIgnoreCase("NA") && SingleInitConfig.instance().isValidState(currentStateCode);
    }

    private void startStadiumAuthentication() {
        // Authentication is only requested here through a NEVADA_INIT event on the application
        // bus; whatever listens for that event continues the flow.
        NevadaEvent event = new NevadaEvent(NevadaEvent.EventType.NEVADA_INIT);
        instance().getEventBus().sendEvent(event);
    }

    public MgmDataConfig getMgmDataConfig() {
        return mgmDataConfig;
    }

    public void setMgmDataConfig(MgmDataConfig mgmDataConfig) {
        this.mgmDataConfig = mgmDataConfig;
    }

    public List<TournamentData> getTournamentsDataList() {
        return tournamentsData;
    }

    public void setTournamentsDataList(List<TournamentData> tournamentsData) {
        this.tournamentsData = tournamentsData;
    }

    public void initiateKibanaLogger(Context context) {
        // Credentials for the Kinesis logger come from the stored Kinesis config JSON, field by
        // field, with a built-in value for each missing field. They are written to a private
        // SharedPreferences file with apply(), so the disk write is asynchronous.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.amazonaws.android.auth", Context.MODE_PRIVATE).edit();

        // Gson returns null for null or empty JSON, in which case every value below falls back to
        // its default.
        KensisConfig kenisisConfig = new Gson().fromJson(Prefs.getKenisisData(context), KensisConfig.class);
        KibanaEnableEventsConfig kibanaEnableEventsConfig = new Gson().fromJson(Prefs.getKibanaEnableEventsData(context), KibanaEnableEventsConfig.class);

        // fall back to built-in credentials when the stored config lacks them
        editor.putString("identityId", (kenisisConfig != null && kenisisConfig.getIdentityId() != null) ? kenisisConfig.getIdentityId() : "YOUR_COGNITO_IDENTITY_ID");
        editor.putString("accessKey", (kenisisConfig != null && kenisisConfig.getAccessId() != null) ? kenisisConfig.getAccessId() : "YOUR_AWS_ACCESS_KEY");
        editor.putString("secretKey", (kenisisConfig != null && kenisisConfig.getSecretKey() != null) ? kenisisConfig.getSecretKey() : "YOUR_AWS_SECRET_KEY");
        editor.putString("sessionToken", (kenisisConfig != null && kenisisConfig.getSessionToken() != null) ? kenisisConfig.getSessionToken() : "YOUR_AWS_SESSION_TOKEN");
        editor.putString("expirationDate", (kenisisConfig != null && kenisisConfig.getExpirationDate() != null) ? kenisisConfig.getExpirationDate() : "16206156950000");
        editor.apply();

        // Describes the app for the log fingerprint. It reads the brand config through instance(),
        // so it needs onCreate to have set both the instance and mBrandConfig first.
        KibanaApp app = new KibanaApp.Builder()
                .setBrand(getString(R.string.kibana_unity_brand_name))
                .setBundleId(ActivityHelper.getBundleId(this))
                .setChannel("AW")
                .setDbInfo("NA")
                .setEnvironment("Prod")
                .setFlavour("prod")
                .setFrontEndID(SystemHelper.getKibanaFrontEndId(this))
                .setIndigoFrontEndID(getString(R.string.bwin_other_levels_frontend_key))
                .setUnityBrandName(getString(R.string.kibana_unity_brand_name))
                .setCNSSublabel(getString(R.string.label_sub_name))
                .setLabel(getString(R.string.label_name))
                .setProduct(BetdroidApplication.instance().getBrandConfig().getPlayerMetricsProductName().toUpperCase())
                .setVersion(SystemHelper.getVersionInfo())
                .setVersionCode(String.valueOf(getAppVersionCode()))
                .build();

        KibanaDevice device = new KibanaDevice.Builder()
                .setUuid(SystemHelper.getAndroidId(this))
                .setModel(Build.MODEL)
                .setPlatform("Android")
                .setType(Build.MANUFACTURER)
                .setVersion(ActivityHelper.getOSDetails())
                .setIsLowBattery(KibanaUtils.isDeviceBatteryLow(context))
                .build();

        KibanaNetwork network = new KibanaNetwork.Builder()
                .setChannel(SystemHelper.getNetworkClass(this))
                .setDeviceIP(SystemHelper.getLocalIpAddress(instance))
                .setISP(SystemHelper.getDeviceISP())
                .setVPNConnected(Utility.isVpnConnected(instance))
                .build();

        KibanaDeviceFingerPrint deviceFingerPrint = new KibanaDeviceFingerPrint.Builder()
                .setDevice(device)
                .setApp(app)
                .setNetwork(network)
                .build();

        kibanaMessage = new KibanaMessage("1.0.4 (1)", deviceFingerPrint, null);
        // The stream name and pool id fall back to built-in defaults when the stored config lacks
        // them.
        String streamName = (kenisisConfig != null && kenisisConfig.getStream() != null) ? kenisisConfig.getStream() : "bwin_sports_app";
        String poolid = (kenisisConfig != null && kenisisConfig.getPOOL_ID_PROD() != null) ? kenisisConfig.getPOOL_ID_PROD() : "YOUR_COGNITO_POOL_ID";
        // Logging is enabled by default when no Kinesis config is stored; the two CCB event flags
        // also default to true unless a stored events config says otherwise.
        boolean isKenisisEnabled = (kenisisConfig != null) ? kenisisConfig.isEnabled() : true;
        boolean isKibanaFromCCBEnabled = true;
        boolean isKibanaToCCBEnabled = true;
        if (kibanaEnableEventsConfig != null) {
            isKibanaFromCCBEnabled = kibanaEnableEventsConfig.isEnableFromCCB();
            isKibanaToCCBEnabled = kibanaEnableEventsConfig.isEnableToCCB();
        }
        KinesisLogger.getInstance().init(context, poolid, streamName, isKenisisEnabled, isKibanaFromCCBEnabled, isKibanaToCCBEnabled);
        // The message is set after init so later log calls, and updateKibanaNetworkIPAddress, work
        // on this fingerprint.
        KinesisLogger.getInstance().setKibanaMessage(kibanaMessage);
    }

    public boolean isSingleApp() {
        // Stand-alone builds always count as single apps.
        if (BetdroidApplication.instance().getBrandConfig().isStandAloneApp())
            return true;
        if (SingleInitConfig.instance().getUnifiedDataConfig() != null && SingleInitConfig.instance().getUnifiedDataConfig().getVersionSpecificDefaultState() != null) {
            // The installed version code, for example 120, is looked up as the string key "120". A
            // match stores that key's default state as the last state code and returns true, so
            // this check writes prefs as well as answering.
            String versionCode = String.valueOf(ActivityHelper.versionCode(instance()));
            if (SingleInitConfig.instance().getUnifiedDataConfig().getVersionSpecificDefaultState().containsKey(versionCode)) {
                Logger.i(Logger.Type.Batch_request, "isSingleApp-if");
                Prefs.setLastStateCode(instance(), SingleInitConfig.instance().getUnifiedDataConfig().getVersionSpecificDefaultState().get(versionCode));
                return true;
            }
        }
        return false;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the services reported by ActivityManager for this class name; on newer Android
        // versions the list only holds the caller's own services, which is all this check needs.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Logger.i(Logger.Type.isMyServiceRunning, "true");
                return true;
            }
        }
        Logger.i(Logger.Type.isMyServiceRunning, "false");
        return false;
    }

    public void showForeGroundContentService(Context context) {
        new BwinContentProviderService(context);
        Intent intent = new Intent(context, BwinContentProviderService.class);
        // The service is started only when it is not already running. From Android O on,
        // startForegroundService is required for a background start, and the service then has to
        // call startForeground shortly after.
        if (!isMyServiceRunning(BwinContentProviderService.class, context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    private void updateDataMigrationSuccess() {
        ContentValues values = new ContentValues();
        values.put("isDataMigrated", 1);
        // A null selection updates every row of the update table, so all of them are marked as
        // migrated.
        getContentResolver().update(BwinProvider.getInstance().UPDATE_CONTENT_URI, values, null, null);
    }

    public void setNetworkAvlOnLaunch(boolean networkAvlOnLaunch) {
    }

    public boolean isDeviceIdSentToWeb() {
        return isDeviceIdSentToWeb;
    }

    public void setDeviceIdSentToWeb(boolean deviceIdSentToWeb) {
        isDeviceIdSentToWeb = deviceIdSentToWeb;
    }

    public boolean isCCBInitilized() {
        return isCCBInitilized;
    }

    public void setCCBInitilized(boolean CCBInitilized) {
        isCCBInitilized = CCBInitilized;
    }

    public void updatLobbyDomain(String domain) {
        UiHelper.addLobbyUrlToDeeplink(instance, domain);
    }

    public boolean isFromLogin() {
        return isFromLogin;
    }

    public void setFromLogin(boolean fromLogin) {
        isFromLogin = fromLogin;
    }

    public boolean isFromInit() {
        return isFromInit;
    }

    public void setFromInit(boolean fromInit) {
        this.isFromInit = fromInit;
    }

    public MyBonuses getMyBonuses() {
        return mMyBonuses;
    }

    public MyFreeSpins getMyFreeSpins() {
        return mMyFreeSpins;
    }

    public boolean isBonusAccessible() {
        return false;
    }

    public void updateEnabledSingleAccount(FeaturesConfig featuresConfig) {
        UiHelper.enableSingleAccount(instance, featuresConfig);
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public void updateDeepLinkHosts(GeneralConfig generalConfig) {
        // Any exception while setting deep-link hosts is logged, so onConfigObtained continues
        // with the remaining steps.
        try {
            UiHelper.setDeepLinkUrlHosts(instance, generalConfig);
        } catch (Exception e) {
            Logger.i(Logger.Type.showm, "line*-1527" + e.getMessage());
        }
    }

    public void setEnableScreenCapture(GeneralConfig generalConfig) {
        // Persists the config's screen-capture flag in prefs.
        Prefs.setEnableScreenCapture(instance, generalConfig.isEnableScreenCapture());
    }

    public boolean isDeviceSupportGcm() {
        return isDeviceSupportGcm;
    }

    public void updateKibanaAppLogger(TrackerConfig trackerConfig) {
        // Only the enabled flag is taken from the new config; a missing tracker config, logger
        // config or Kinesis config leaves the logger as it is.
        if (trackerConfig != null && trackerConfig.getAppLoggerConfig() != null) {
            KensisConfig kenisisConfig = trackerConfig.getAppLoggerConfig().getKensisConfig();
            if (kenisisConfig != null) {
                KinesisLogger.getInstance().updateDynaconKibanaLoggerFlag(kenisisConfig.isEnabled());
            }
        }
    }

    public void updateEnableKibanaEvents(TrackerConfig trackerConfig) {
        // Updates the logger's from-CCB and to-CCB event flags from the config; a missing config
        // leaves them as they are.
        if (trackerConfig != null) {
            KibanaEnableEventsConfig kibanaEnableEventsConfig = trackerConfig.getEnableKibanaEvents();
            if (kibanaEnableEventsConfig != null) {
                KinesisLogger.getInstance().updateDynaconCCBEventFlag(kibanaEnableEventsConfig.isEnableFromCCB(), kibanaEnableEventsConfig.isEnableToCCB());
            }
        }
    }

    public boolean isNetworkChanged() {
        return isNetworkChanged;
    }

    public void setNetworkChanged(boolean networkChanged) {
        isNetworkChanged = networkChanged;
    }

    public boolean isAppLaunch() {
        return isAppLaunch;
    }

    public void setAppLaunch(boolean appLaunch) {
        isAppLaunch = appLaunch;
    }

    public boolean isTutorialSliderGamePageAvailable() {
        // The && chain short-circuits, so the version parsing in isSliderSupportedInVersion runs
        // only on ARM devices with slider games supported and enabled, and the game-type count is
        // checked last.
        return  hasPossibilityToPlaySliderGame()
                && AppConfig.instance().getSliderGameConfig().isEnable()
                && isSliderSupportedInVersion()
                && SliderGameManager.getGameTypes().length != 0;
    }

    /**
     * The versions are compared part by part, a missing part counting as 0, so "4.10" is above
     * "4.2.1". The installed version must be strictly greater, so an equal version is not
     * supported. Any part that is not a digit makes parseInt throw NumberFormatException.
     */
    private boolean isSliderSupportedInVersion() {
        final String installedVersionStr = ActivityHelper.versionName(BetdroidApplication.instance());
        final String minimumBundleVersionStr = AppConfig.instance().getSliderGameConfig().getMinimumBundleVersion();

        String[] installedVersion = installedVersionStr.split("\\.");
        String[] minimumVersion = minimumBundleVersionStr.split("\\.");
        // Another trace: installed "4.2" against minimum "4.2.1" matches on 4 and 2, then compares
        // the missing third part as 0 against 1 and returns false.
        for (int i = 0; i < Math.max(installedVersion.length, minimumVersion.length); i++) {
            int installedPart = i < installedVersion.length ? Integer.parseInt(installedVersion[i]) : 0;
            int minimumPart = i < minimumVersion.length ? Integer.parseInt(minimumVersion[i]) : 0;
            if (installedPart != minimumPart) {
                return installedPart > minimumPart;
            }
        }
        return false;
    }

    public boolean hasPossibilityToPlaySliderGame() {
        // Devices below Ice Cream Sandwich can't play the slider game.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }

        // if processor is not arm based device return false
        if (Build.CPU_ABI != null && !Build.CPU_ABI.toLowerCase(Locale.ENGLISH).startsWith("arm")) {
            return false;
        }

        // Both the brand and the current config have to allow slider games.
        return getBrandConfig().isSupportSliderGames() && AppConfig.instance().getSliderGameConfig().isEnable();
    }

    public void setStateSwitch(boolean isStateSwitch) {
        this.isStateSwitch = isStateSwitch;
    }

    public boolean isStateSwitch() {
        return isStateSwitch;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public String getCurrentState() {
        return currentState;
    }

    public boolean isWebEngineInitialized() {
        return isWebEngineInitialized;
    }

    public void setWebEngineInitialized(boolean webEngineInitialized) {
        isWebEngineInitialized = webEngineInitialized;
    }

    public final BrowserController getBrowserController() {
        return mBrowserController;
    }
}
