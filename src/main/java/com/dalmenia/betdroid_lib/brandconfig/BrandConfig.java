package com.dalmenia.betdroid_lib.brandconfig;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

/**
 * Build-time brand switches with the plain defaults: a stand-alone sports app without GeoComply
 * or native login. Brands override what differs.
 */
public class BrandConfig {

    /**
     * Config sections a wrapper cannot start without.
     */
    protected String[] DYNCON_OPTIONS = {"generalConfig", "featuresConfig", "trackerConfig",
            "portalConfig", "playMarketConfig", "betSlipConfig"};

    public boolean isStandAloneApp() {
        return true;
    }

    public boolean isGeoComplyRequired() {
        return false;
    }

    public boolean isGeocomplyWithStandAlone() {
        return false;
    }

    public boolean isPopupDialogAfterLogoutRequired() {
        return false;
    }

    public boolean hasNativeLogin() {
        return false;
    }

    public String getProduct() {
        return "sports";
    }

    public String getBrandName() {
        return BetdroidApplication.getContext().getString(R.string.label_name);
    }

    public String getDynaconServiceArtifact() {
        return "";
    }

    public String getIntitDynaconServiceArtifact() {
        return "";
    }

    public String getPlayerMetricsProductName() {
        return getProduct();
    }

    public boolean isSupportSliderGames() {
        return true;
    }

    /**
     * Sections the fetched config must hold to be taken; none by default.
     */
    public String[] isRequiredForWrapper() {
        return new String[0];
    }

    public String getHomeIcon() {
        return "";
    }

    public String getHomeIconSelected() {
        return "";
    }

    public String getLiveIconSelected() {
        return "";
    }

    public boolean isUpdateRequired() {
        return true;
    }

    public String getMandatoryLabelLanguage() {
        return "en";
    }
}
