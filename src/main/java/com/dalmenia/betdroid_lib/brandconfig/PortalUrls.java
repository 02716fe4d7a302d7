package com.dalmenia.betdroid_lib.brandconfig;

import android.text.TextUtils;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;

/**
 * The portal's URLs, read from the current config at each call.
 */
public class PortalUrls {

    /**
     * The lobby: a Play Store build's own web URL when configured, else the portal base.
     */
    public String getmWrapperBaseUrl() {
        PlayMarketConfig playMarketConfig = AppConfig.instance().getPlayMarketConfig();
        if (InitializeManager.isAppFromPlayMarket(BetdroidApplication.getContext())
                && playMarketConfig != null && !TextUtils.isEmpty(playMarketConfig.getNewWebUrl())) {
            return playMarketConfig.getNewWebUrl();
        }
        return baseUrl();
    }

    /**
     * The new portal once migrated (M2), else the old one.
     */
    public String baseUrl() {
        PortalConfig portalConfig = AppConfig.instance().getPortalConfig();
        return portalConfig.isM2Migrated() ? portalConfig.getNewWebUrl() : portalConfig.getWebUrl();
    }

    public String getHelpResponsible21plus() {
        return baseUrl() + AppConfig.instance().getPortalConfig().getHelpResponsible21plusPath();
    }

    public String getHelpResponsible18plus() {
        return baseUrl() + AppConfig.instance().getPortalConfig().getHelpResponsible18plusPath();
    }

    public String getHelpResponsibleGaming() {
        return baseUrl() + AppConfig.instance().getPortalConfig().getHelpResponsibleGamingPath();
    }
}
