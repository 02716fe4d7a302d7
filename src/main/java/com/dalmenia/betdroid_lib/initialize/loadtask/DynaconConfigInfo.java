/*
 * Gson fills these public fields from the Dynacon JSON, both in DynaconConfigLoadTask.load and in
 * loadFallback for the bundled copy. Each field name is the JSON key Gson matches, so renaming a
 * field silently stops it from being read. A section absent from the JSON leaves its field null,
 * except that load throws first when one of the brand's required sections is missing or null.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BetSlipConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeoLocationData;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitivePageConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitiveSliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UpdateSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificUrlConfig;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The Dynacon config document; each field is a section under the same JSON key.
 */
public class DynaconConfigInfo {
    public GeoLocationData geoLocationData;
    public TrackerConfig trackerConfig;
    /**
     * Kept as a raw JsonObject, so Gson maps no structure here and readers must pull keys out
     * themselves.
     */
    public JsonObject cashierConfig;
    public FeaturesConfig featuresConfig;
    public JsonObject feedbackConfig;
    public GeneralConfig generalConfig;
    public JsonObject siblingsConfig;
    /**
     * noGeoblockConfig and noMobileSiteButtonConfig share one type, each holding a version list
     * and an app type.
     */
    public VersionSpecificFeatureConfig noGeoblockConfig;
    public VersionSpecificFeatureConfig noMobileSiteButtonConfig;
    public PortalConfig portalConfig;
    public JsonObject servicesConfig;
    public JsonObject siteCoreConfig;
    public SliderGameConfig sliderGameConfig;
    public SensitivePageConfig sensitivePageConfig;
    /**
     * The field name, not the type name, is the JSON key, so Gson reads this from
     * sensitiveSlideGameConfig.
     */
    public SensitiveSliderGameConfig sensitiveSlideGameConfig;
    public JsonObject forceHeaderConfig;
    public PlayMarketConfig playMarketConfig;
    public JsonObject customChromeTabsConfig;
    public BetSlipConfig betSlipConfig;
    public VersionSpecificUrlConfig versionSpecificUrlConfig;
    public UpdateSpecificFeatureConfig updateSpecificFeatureConfig;
    /**
     * Plain string lists, null when the key is missing.
     */
    public List<String> appPackagesList;
    public List<String> validStates;
}
