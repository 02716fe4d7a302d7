/*
 * Tracks whether the page currently shown in the web container is "sensitive" for push
 * notifications and for slider games, and reports those two flags back to the web app. A single
 * shared instance keeps the flags and an overlay-open flag. The flags change in two ways: an
 * ON_PAGE_LOAD event sets them by matching the loaded URL against configured URL lists, and a
 * SensitivePage event either takes values from its parameters or, on an overlay close, matches
 * again against the current URL. After any event that loadSensitivePageStatus accepts,
 * messageFromWeb sends a SENSITIVE_EVENT carrying both flags back through the web container
 * callback.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.text.TextUtils;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

import app.logging.AppLogger;

import webcontainer.WebMessageHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensitivePageHandler extends WebMessageHandler {

    private static final String TAG = "SensitivePageHandler";

    /**
     * The shared instance holds the sensitivity state. It is created by whichever getInstance
     * overload runs first, and a no-arg creation leaves mHomeActivity null until an activity is
     * passed.
     */
    private static SensitivePageHandler instance;
    private HomeActivity mHomeActivity;

    private boolean notificationSensitive = false;

    private boolean sliderGameSensitive = false;

    private boolean overlayOpened = false;

    private SensitivePageHandler() {
    }

    private SensitivePageHandler(HomeActivity activity) {
        mHomeActivity = activity;
    }

    /**
     * Only keys present in params overwrite the flags. Missing keys keep their earlier values, and
     * a non-boolean value throws JSONException to the caller.
     */
    private void extractSensitiveInfo(JSONObject params) throws JSONException {
        if ( params.has("isSensitiveForPushNotifications") ) {
            notificationSensitive = params.getBoolean("isSensitiveForPushNotifications");
        }

        if ( params.has("isSensitiveForSliderGames") ) {
            sliderGameSensitive = params.getBoolean("isSensitiveForSliderGames");
        }
    }

    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    public static SensitivePageHandler getInstance() {
        if(instance == null) {
            instance = new SensitivePageHandler();
        }

        return instance;
    }

    /**
     * A non-null activity replaces the stored one on an existing instance, so the most recent
     * caller's activity is the one used.
     */
    public static SensitivePageHandler getInstance(HomeActivity activity) {
        if(instance == null) {
            instance = new SensitivePageHandler(activity);
        }
        else if(activity != null){
            instance.mHomeActivity = activity;
        }

        return instance;
    }

    public static String getUrlWithoutParameters(String url)
            throws URISyntaxException
    {
        URI uri = new URI(url);
        return new URI(uri.getScheme(),
                uri.getAuthority(),
                uri.getPath(),
                null, // Ignore the query part of the input url
                uri.getFragment())
                .toString();
    }

    /**
     * Returns true once the URL's domain contains a non-empty known host, after setting both flags
     * from their URL lists. An empty host list or no matching host throws, and
     * loadSensitivePageStatus turns that into false.
     */
    private boolean handleLoadedPage(String url) {

        ArrayList<String> knownHosts = AppConfig.instance().getGeneralConfig().getKnownHosts();

        if(knownHosts == null || knownHosts.size() <= 0) {
            throw new RuntimeException("");
        }

        String domainName;
        try {
            domainName = getDomainName(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        for(String host : knownHosts) {
            if(!TextUtils.isEmpty(host) && domainName.contains(host)) {

                List<String> urls = AppConfig.instance().getSensitivePageConfig().getFullUrls();
                // Each entry is tried as a prefix and then as a regex. The flag ends true if any
                // entry matches and false otherwise, while an empty list leaves the earlier value
                // in place.
                for(String fullUrl : urls) {
                    if ( !TextUtils.isEmpty(fullUrl) && ( url.startsWith(fullUrl) || url.matches(fullUrl))) {
                        notificationSensitive = true;
                        break;
                    } else {
                        notificationSensitive = false;
                    }
                }

                urls = AppConfig.instance().getSensitiveSliderGameConfig().getFullUrls();

                for(String fullUrl : urls) {
                    if ( !TextUtils.isEmpty(fullUrl) && ( url.startsWith(fullUrl) || url.matches(fullUrl))) {
                        sliderGameSensitive = true;
                        break;
                    } else {
                        sliderGameSensitive = false;
                    }
                }

                return true;
            }
        }

        // No known host matched the loaded page
        throw new RuntimeException("");
    }

    /**
     * Uses the no-arg getInstance, so it reads the shared flag even before an activity has been
     * attached. It is true when either the page is notification-sensitive or the activity has a
     * slider game open.
     */
    public static boolean isSensitivePage(HomeActivity activity) {
        return (getInstance().isNotificationSensitive()
                || activity.isSliderGameOpened());
    }

    /**
     * Decides whether a sensitivity update should be sent. Any exception along the way, including
     * those thrown by handleLoadedPage, makes the result false, so nothing is sent.
     */
    private boolean loadSensitivePageStatus(JSONObject json) {

        boolean showMessageFlag = false;

        try {

            if (json.getString("eventName").equalsIgnoreCase("ON_PAGE_LOAD")) {
                AppLogger.logError(TAG, "loadSensitivePageStatus() called with: json = [" + json + "]");
                final JSONObject paramObj = json.getJSONObject("parameters");
                // The event parameters must contain a "URL" string, otherwise getString throws and
                // the result is false.
                showMessageFlag = handleLoadedPage(paramObj.getString("URL"));
            } else if ( json.getString("eventName").equalsIgnoreCase("SensitivePage") ||
                    json.getString("eventName").equalsIgnoreCase("SENSITIVE_PAGE") ) {
                AppLogger.logError(TAG, "loadSensitivePageStatus() called with: json = [" + json + "]");
                final JSONObject paramObj = json.getJSONObject("parameters");

                String id = paramObj.has("id") ? paramObj.getString("id") : null;
                String type = paramObj.has("type") ? paramObj.getString("type") : null;
                String action = paramObj.has("action") ? paramObj.getString("action") : null;

                // With both action and type present, "open" takes the flags from the parameters.
                // "close" ignores them and matches the callback's current URL again, which
                // restores the underlying page's flags. Any other action still returns true and
                // leaves the flags unchanged.
                if ( action != null && type != null )  {
                    showMessageFlag = true;
                    if ( action.equalsIgnoreCase("open")) {
                        extractSensitiveInfo(paramObj);
                        if ( type.equalsIgnoreCase("overlay")) {
                            overlayOpened = true;
                        }
                    } else if ( action.equalsIgnoreCase("close")) {
                        AppLogger.logError(TAG, "showMessage: URL: " + getWebContainerCallback().getURL());

                        if ( type.equalsIgnoreCase("overlay")) {
                            overlayOpened = false;
                        }
                        showMessageFlag = handleLoadedPage(getWebContainerCallback().getURL());
                    }
                } else {
                    // Events without action or type just apply any flags present in their
                    // parameters.
                    showMessageFlag = true;
                    extractSensitiveInfo(paramObj);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showMessageFlag = false;
        }

        return showMessageFlag;
    }

    private void setSliderGameVisibility(final boolean visibility) {

        // Wraps the boolean in a SliderGameDisplayable whose isShowSliderGame always returns that
        // captured value.
        mHomeActivity.updateSliderVisibility(new SliderGameDisplayable() {
            final boolean isVisible = visibility;
            @Override
            public boolean isShowSliderGame() {
                return isVisible;
            }
        });
    }

    public boolean isNotificationSensitive() {
        return notificationSensitive;
    }

    public boolean isOverlayOpened() {
        return overlayOpened;
    }

    public boolean isSliderGameSensitive() {
        return sliderGameSensitive;
    }

    public boolean isValidCCB(String msg) {
        return false;
    }

    @Override
    public void messageFromWeb(JSONObject json) {

        if ( !loadSensitivePageStatus(json) ) {
            return;
        }

        // Flags are written as JSON literals true or false, so the web side receives real booleans
        // rather than strings.
        if ( getWebContainerCallback() != null ) {
            // Notify the web app of the current sensitivity flags
            String notification = "{\"eventName\": \"SENSITIVE_EVENT\"" +
                    ",\"parameters\": {" +
                    "\"isSensitiveForPushNotifications\": " + notificationSensitive + "" +
                    ",\"isSensitiveForSliderGames\": " + sliderGameSensitive + "" +
                    "}" +
                    "}";

            getWebContainerCallback().receiveFromWeb(notification);
        }
    }

    public void setNotificationSensitive(boolean notificationSensitive) {
        this.notificationSensitive = notificationSensitive;
    }
}
