package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.initialize.UpdateStatus;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeoLocationData;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up: fetches the Dynacon config on a worker thread, hands it to AppConfig on the main
 * thread (a failed fetch keeps the current config) and then tells the Sitecore listeners the texts
 * of the config's siteCoreConfig section.
 */
public class InitializeManager {
    private static final int REGION_ALLOWED = 0;
    public static final int REGION_NOT_ALLOWED = 2;
    public static final int APP_NOT_ALLOWED_IN_COUNTRY = 4;

    private static InitializeManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UpdateDataListener<SiteCoreData>> siteCoreListeners = new ArrayList<>();
    private boolean siteCoreLoaded;

    public static void setInstance(InitializeManager initializeManager) {
        instance = initializeManager;
    }

    public static InitializeManager getInstance() {
        return instance;
    }

    public void onCreateApplication(final BetdroidApplication app) {
        new Thread(() -> {
            final DynaconConfigInfo info = fetchDynaconConfig();
            mainHandler.post(() -> onConfigLoaded(app, info));
        }).start();
    }

    private void onConfigLoaded(BetdroidApplication app, DynaconConfigInfo info) {
        if (info != null) {
            updateRegion(info.geoLocationData);
            if (app.getBrandConfig().isUpdateRequired()) {
                app.setUpdateStatus(ActivityHelper.getAppSpecificUpdateStatus(app, info.updateSpecificFeatureConfig));
            }
            if (info.playMarketConfig != null) {
                app.setUpdateUrl(info.playMarketConfig.getUpdateUrl());
            }
            AppConfig.instance().updateConfigs(info);
        } else {
            Logger.i(Logger.Type.DynaconInit, "config fetch failed, current config kept");
            AppConfig.instance().notifyConfigObtained();
        }
        app.setSiteCoreData(new Gson().fromJson(AppConfig.instance().getSiteCoreConfig(), SiteCoreData.class));
        siteCoreLoaded = true;
        for (UpdateDataListener<SiteCoreData> listener : new ArrayList<>(siteCoreListeners)) {
            listener.onDataReceived(app.getSiteCoreData());
        }
    }

    /**
     * A listener added after the data has loaded gets it on the next main-thread turn.
     */
    public void addSiteCoreListener(final UpdateDataListener<SiteCoreData> listener) {
        if (!siteCoreListeners.contains(listener)) {
            siteCoreListeners.add(listener);
        }
        if (siteCoreLoaded) {
            mainHandler.post(() -> listener.onDataReceived(BetdroidApplication.instance().getSiteCoreData()));
        }
    }

    /**
     * Blocking; null when the fetch failed.
     */
    public DynaconConfigInfo fetchDynaconConfig() {
        DynaconConfigLoadTask task = new DynaconConfigLoadTask(false);
        task.doUpdate();
        return task.getInfo();
    }

    public void updateRegion(GeoLocationData geoLocationData) {
        if (geoLocationData == null) {
            return;
        }
        Logger.i(Logger.Type.DynaconInit, "region " + geoLocationData.getCountryName() + "/" + geoLocationData.getRegionCode());
        if (geoLocationData.getResolvedIP() != null) {
            Prefs.setIpAddress(BetdroidApplication.instance(), geoLocationData.getResolvedIP());
        }
    }

    public static boolean isAppFromPlayMarket(Context context) {
        try {
            return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A Play Store install where the config served for this region disables the store build.
     */
    public static boolean isAppFromPlayMarketAndCountryNotAllowed() {
        PlayMarketConfig playMarketConfig = AppConfig.instance().getPlayMarketConfig();
        return isAppFromPlayMarket(BetdroidApplication.instance()) && playMarketConfig != null && !playMarketConfig.isEnabled();
    }

    /**
     * The config is served for the device's region: 2 when it disables the app there, 4 when it
     * disables the Play Store build there, 0 otherwise. Versions listed as never geo-blocked pass.
     */
    public static int getDialogAccordingToRegionCheck() {
        AppConfig config = AppConfig.instance();
        ActivityHelper.setEnableApp(BetdroidApplication.instance(), config);
        if (!config.getGeneralConfig().isEnableApp()) {
            return REGION_NOT_ALLOWED;
        }
        if (isAppFromPlayMarketAndCountryNotAllowed()) {
            return APP_NOT_ALLOWED_IN_COUNTRY;
        }
        return REGION_ALLOWED;
    }
}
