/*
 * Reads device, network and configuration details through system services, for logs and reports.
 * postKibanaLog sends a record to the Kibana URL stored in Prefs on a background thread. The other
 * methods are lookups that return right away and use no shared state.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Device and system information, read from the system.
 */
public class SystemHelper {

    /**
     * Posts the record to the Kibana logger URL on a worker thread, as the WebView's user agent.
     */
    public static void postKibanaLog(WebView webView, Context context, PortalKibanaLogInput input) {
        // With no logger URL stored, the method returns without sending anything.
        final String url = Prefs.getKibanaLoggerUrl(context);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The user agent and the body are read before the thread starts, so the WebView is touched
        // only on the calling thread.
        final String userAgent = webView.getSettings().getUserAgentString();
        final byte[] body = input.toString().getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A stalled server makes each step, connecting and reading, give up after 10
                // seconds.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("User-Agent", userAgent);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // getResponseCode completes the request. Any failure, from the URL through to the
                // response, is only logged.
                Logger.i(Logger.Type.Kibaba, "postKibanaLog " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Logger.e(Logger.Type.Kibaba, "postKibanaLog failed " + e);
            }
        }).start();
    }

    /**
     * Returns the first IPv4 address that is not loopback, in the order the system lists
     * interfaces. If there is none, or on any error, it returns null.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(Logger.Type.other, "getLocalIpAddress " + e);
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * False when there is no active network or it is not connected.
     */
    public static boolean checkInternetConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Prefers a non-empty front-end id from the features config, otherwise the string resource; a
     * missing config also falls back to the resource.
     */
    public static String getKibanaFrontEndId(Context context) {
        FeaturesConfig featuresConfig = AppConfig.instance().getFeaturesConfig();
        if (featuresConfig != null && !TextUtils.isEmpty(featuresConfig.getFrontEndId())) {
            return featuresConfig.getFrontEndId();
        }
        return context.getString(R.string.bwin_other_levels_frontend_key);
    }

    public static String getVersionInfo() {
        return ActivityHelper.versionName(BetdroidApplication.getContext());
    }

    /**
     * Returns "-" when offline and "WIFI" on Wi-Fi. Mobile subtypes are grouped: EDGE gives "2G",
     * LTE "4G", NR "5G". Other mobile subtypes such as UMTS give "3G", and any other network gives
     * its type name, for example "ETHERNET".
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "-";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return info.getType() == ConnectivityManager.TYPE_MOBILE ? "3G" : info.getTypeName();
        }
    }

    /**
     * Returns an empty string when the telephony service is not available.
     */
    public static String getDeviceISP() {
        TelephonyManager manager = (TelephonyManager) BetdroidApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : "";
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Returns null when there is no default network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
