package com.dalmenia.betdroid_lib;

import android.net.Uri;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.Logger;

import java.util.List;

/**
 * Brand wiring; brands install a subclass with setInstance.
 */
public class AppHelper {
    private static AppHelper instance;

    public static void setInstance(AppHelper appHelper) {
        instance = appHelper;
    }

    public static AppHelper getInstance() {
        return instance;
    }

    /**
     * A page is blocked (not the portal's "vanilla" web app) unless its host is one of the
     * configured known hosts.
     */
    public static boolean isVanillaBlocked(String url) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        List<String> knownHosts = AppConfig.instance().getGeneralConfig().getKnownHosts();
        if (host != null && knownHosts != null) {
            for (String knownHost : knownHosts) {
                if (!TextUtils.isEmpty(knownHost) && host.contains(knownHost)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The plain app shows the balance the page keeps; brands with a native balance override this.
     */
    public void updateUserBalance() {
        Logger.i(Logger.Type.other, "updateUserBalance");
    }

    public Class getHomeActivityClass() {
        return HomeActivity.class;
    }

    public Class getLoginFragmentClass() {
        return LoginFragment.class;
    }
}
