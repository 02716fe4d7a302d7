/*
 * Helpers used around state switching. initiateCCB asks the web app for login state and tells it
 * the app is in the foreground, by sending IS_LOGGED_IN and then APP_FOREGRND. When the vanilla
 * check is enabled, both messages are held back if AppHelper reports the WebView's current URL as
 * blocked. A null container is ignored.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.content.Context;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import webcontainer.WebContainer;

public class StateSwitchUtil {

    public static void initiateCCB( WebContainer webContainer) {
        if (webContainer != null) {
            if (AppConfig.instance().getGeneralConfig().isEnableVanillaCheck()) {
                if(!AppHelper.isVanillaBlocked(webContainer.getWebView().getUrl())) {
                    webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                    webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
                }
            }else{
                webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                webContainer.sendToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
            }
        }
    }

    /**
     * Clears the stored deep-link hosts. StateSwitcherHandler calls it before starting
     * initialisation again for the new state.
     */
    public static void resetFlags(Context context){
         Prefs.clearDeepLinkHosts(context);
    }
}
