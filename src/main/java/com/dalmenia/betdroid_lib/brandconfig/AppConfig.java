/*
 * instance() builds the object for the current application context, filling every section from the
 * shipped fallback through loadFallback. updateConfigs later overwrites all sections from a
 * fetched DynaconConfigInfo, after which notifyConfigObtained runs every registered listener on
 * the main thread. Each full replacement ends by handing the instance to ActivityHelper, which
 * derives the version-specific web URL and the enable-app flag from it. The single setters replace
 * one section without notifying listeners and without those two ActivityHelper steps.
 */
package com.dalmenia.betdroid_lib.brandconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BetSlipConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitivePageConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitiveSliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificUrlConfig;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The current Dynacon config sections: the shipped fallback until a fetched config arrives.
 * One instance per application; listeners are called on the main thread.
 */
public class AppConfig {

    /**
     * Called by notifyConfigObtained, on the main thread, with this instance.
     */
    public interface ConfigListener {
        void onConfigObtained(AppConfig config);
    }

    /**
     * Guarded by the class lock in instance().
     */
    private static AppConfig instance;

    /**
     * The application context this instance was built for; instance() compares it by reference to
     * decide whether to rebuild.
     */
    private final Context context;
    /**
     * Guarded by this object's lock; notifyConfigObtained iterates over a copy.
     */
    private final List<ConfigListener> listeners = new ArrayList<>();

    /**
     * Each section is replaced as a whole by apply and is null when the applied info had none.
     */
    private TrackerConfig trackerConfig;
    private JsonObject cashierConfig;
    private FeaturesConfig featuresConfig;
    private JsonObject feedbackConfig;
    private GeneralConfig generalConfig;
    private JsonObject siblingsConfig;
    private VersionSpecificFeatureConfig noGeoblockConfig;
    private VersionSpecificFeatureConfig noMobileSiteButtonConfig;
    private PortalConfig portalConfig;
    private JsonObject servicesConfig;
    private JsonObject siteCoreConfig;
    private SliderGameConfig sliderGameConfig;
    private SensitivePageConfig sensitivePageConfig;
    private SensitiveSliderGameConfig sensitiveSliderGameConfig;
    private JsonObject forceHeaderConfig;
    private PlayMarketConfig playMarketConfig;
    private JsonObject customChromeTabsConfig;
    private BetSlipConfig betSlipConfig;
    private VersionSpecificUrlConfig versionSpecificUrlConfig;
    private List<String> appPackagesList;
    private List<String> validStates;

    /**
     * With a null context no fallback is loaded, so every section stays null until updateConfigs
     * runs.
     */
    private AppConfig(Context context) {
        this.context = context;
        if (context != null) {
            apply(DynaconConfigLoadTask.loadFallback(context));
        }
    }

    public static synchronized AppConfig instance() {
        Context context = BetdroidApplication.getContext();
        // Example: a call made before the application context exists builds an instance with no
        // sections; the first call after it exists builds a new one from the fallback. A rebuild
        // drops the registered listeners and any fetched config.
        if (instance == null || instance.context != context) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public synchronized void addConfigListener(ConfigListener listener) {
        // A listener already present (by equals) is not added twice, so it is called once per
        // notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Takes every section of a fetched config and tells the listeners. Null (a failed fetch) keeps
     * the current config.
     */
    public void updateConfigs(DynaconConfigInfo info) {
        // A null info changes nothing and notifies nobody; InitializeManager calls
        // notifyConfigObtained itself on that path.
        if (info == null) {
            return;
        }
        apply(info);
        notifyConfigObtained();
    }

    public void notifyConfigObtained() {
        // On the main thread the listeners run at once; from any other thread the whole call is
        // reposted to the main looper, so listeners only ever run there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            List<ConfigListener> current;
            synchronized (this) {
                // The snapshot lets a listener add listeners during its callback without a
                // ConcurrentModificationException; one added that way is not called in this round.
                current = new ArrayList<>(listeners);
            }
            for (ConfigListener listener : current) {
                listener.onConfigObtained(this);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyConfigObtained);
        }
    }

    /**
     * Every field is assigned, nulls included, so a section missing from the fetched info clears
     * the fallback's value instead of keeping it.
     */
    private void apply(DynaconConfigInfo info) {
        trackerConfig = info.trackerConfig;
        cashierConfig = info.cashierConfig;
        featuresConfig = info.featuresConfig;
        feedbackConfig = info.feedbackConfig;
        generalConfig = info.generalConfig;
        siblingsConfig = info.siblingsConfig;
        noGeoblockConfig = info.noGeoblockConfig;
        noMobileSiteButtonConfig = info.noMobileSiteButtonConfig;
        portalConfig = info.portalConfig;
        servicesConfig = info.servicesConfig;
        siteCoreConfig = info.siteCoreConfig;
        sliderGameConfig = info.sliderGameConfig;
        sensitivePageConfig = info.sensitivePageConfig;
        // The source field is named sensitiveSlideGameConfig, without the "r".
        sensitiveSliderGameConfig = info.sensitiveSlideGameConfig;
        forceHeaderConfig = info.forceHeaderConfig;
        playMarketConfig = info.playMarketConfig;
        customChromeTabsConfig = info.customChromeTabsConfig;
        betSlipConfig = info.betSlipConfig;
        versionSpecificUrlConfig = info.versionSpecificUrlConfig;
        appPackagesList = info.appPackagesList;
        validStates = info.validStates;
        // These run after every field is assigned, so they receive the instance with the new
        // sections already in place.
        ActivityHelper.setVersionSpecificWebUrl(context, this);
        ActivityHelper.setEnableApp(context, this);
    }

    /**
     * Whether the stored state is one this config serves.
     */
    public boolean isValidState() {
        // The stored state is "NA" when none was resolved.
        String state = Prefs.getLastStateCode(context);
        if (validStates != null) {
            for (String valid : validStates) {
                // Case-insensitive: with validStates ["NJ", "PA"] a stored "nj" gives true, while
                // "NA" or a null list gives false.
                if (valid.equalsIgnoreCase(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    public FeaturesConfig getFeaturesConfig() {
        return featuresConfig;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public TrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public PortalConfig getPortalConfig() {
        return portalConfig;
    }

    public BetSlipConfig getBetSlipConfig() {
        return betSlipConfig;
    }

    public SliderGameConfig getSliderGameConfig() {
        return sliderGameConfig;
    }

    public PlayMarketConfig getPlayMarketConfig() {
        return playMarketConfig;
    }

    public VersionSpecificFeatureConfig getNoMobileSiteButtonConfig() {
        return noMobileSiteButtonConfig;
    }

    public VersionSpecificFeatureConfig getNoGeoblockConfig() {
        return noGeoblockConfig;
    }

    public VersionSpecificUrlConfig getVersionSpecificUrlConfig() {
        return versionSpecificUrlConfig;
    }

    public SensitivePageConfig getSensitivePageConfig() {
        return sensitivePageConfig;
    }

    public SensitiveSliderGameConfig getSensitiveSliderGameConfig() {
        return sensitiveSliderGameConfig;
    }

    public JsonObject getSiteCoreConfig() {
        return siteCoreConfig;
    }

    public List<String> getAppPackagesList() {
        return appPackagesList;
    }

    /**
     * Replaces only this section; listeners are not told and the ActivityHelper steps in apply do
     * not run again.
     */
    public void setTrackerConfig(TrackerConfig trackerConfig) {
        this.trackerConfig = trackerConfig;
    }

    public void setCashierConfig(JsonObject cashierConfig) {
        this.cashierConfig = cashierConfig;
    }

    public void setFeaturesConfig(FeaturesConfig featuresConfig) {
        this.featuresConfig = featuresConfig;
    }

    public void setFeedbackConfig(JsonObject feedbackConfig) {
        this.feedbackConfig = feedbackConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public void setSiblingsConfig(JsonObject siblingsConfig) {
        this.siblingsConfig = siblingsConfig;
    }

    public void setNoGeoblockConfig(VersionSpecificFeatureConfig noGeoblockConfig) {
        this.noGeoblockConfig = noGeoblockConfig;
    }

    public void setNoMobileSiteButtonConfig(VersionSpecificFeatureConfig noMobileSiteButtonConfig) {
        this.noMobileSiteButtonConfig = noMobileSiteButtonConfig;
    }

    public void setPortalConfig(PortalConfig portalConfig) {
        this.portalConfig = portalConfig;
    }

    public void setServicesConfig(JsonObject servicesConfig) {
        this.servicesConfig = servicesConfig;
    }

    public void setSiteCoreConfig(JsonObject siteCoreConfig) {
        this.siteCoreConfig = siteCoreConfig;
    }

    public void setSliderGameConfig(SliderGameConfig sliderGameConfig) {
        this.sliderGameConfig = sliderGameConfig;
    }

    public void setSensitivePageConfig(SensitivePageConfig sensitivePageConfig) {
        this.sensitivePageConfig = sensitivePageConfig;
    }

    public void setSensitiveSliderGameConfig(SensitiveSliderGameConfig sensitiveSliderGameConfig) {
        this.sensitiveSliderGameConfig = sensitiveSliderGameConfig;
    }

    public void setForceHeaderConfig(JsonObject forceHeaderConfig) {
        this.forceHeaderConfig = forceHeaderConfig;
    }

    public void setPlayMarketConfig(PlayMarketConfig playMarketConfig) {
        this.playMarketConfig = playMarketConfig;
    }

    public void setCustomChromeTabsConfig(JsonObject customChromeTabsConfig) {
        this.customChromeTabsConfig = customChromeTabsConfig;
    }
}
