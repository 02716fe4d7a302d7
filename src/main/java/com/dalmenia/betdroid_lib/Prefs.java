/*
 * Every accessor goes through sp, which opens the private file named by NAME with the given
 * Context, or with the application's when it is null. Writes finish with apply, so the next read
 * sees the new value at once while the disk write happens later. Reads return a default chosen per
 * key when nothing is stored, and these differ: "NA" for the state, "" or null for most texts,
 * false for most flags, true for the slider-game and marketing flags, and -1 for the version code.
 * Values are found only by key string, so a key must keep its exact text across releases.
 */
package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import stateswitch.StateSwitchState;

/**
 * Persisted app state: each value under its own key in the app's SharedPreferences. Methods
 * without a Context use the application's.
 */
public class Prefs {
    /**
     * All keys share this one file, so changing its name leaves every value already saved by
     * earlier installs unreachable.
     */
    private static final String NAME = "betdroid_prefs";

    /**
     * These strings are the stored key names; editing one makes the saved value under the old name
     * unreadable and reads fall back to their defaults.
     */
    private static final String APP_IDENTIFIER = "app_identifier";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String CANCEL_COUNT = "cancel_count";
    private static final String CNS_SUB_LABEL_NAME = "cns_sub_label_name";
    private static final String DATE_OF_BIRTH = "date_of_birth";
    private static final String DEEP_LINK_HOSTS = "deep_link_hosts";
    private static final String LANGUAGE = "language";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final String EMAIL_NOTIFICATION = "email_notification";
    private static final String ENABLE_CCB_INJECTION = "enable_ccb_injection";
    private static final String ENABLE_KIBANA_LOGGER = "enable_kibana_logger";
    private static final String ENABLE_PROMO_WEBVIEW_DEBUG = "enable_promo_webview_debug";
    private static final String ENABLE_SCREEN_CAPTURE = "enable_screen_capture";
    private static final String ENABLE_SHAKE_GESTURE_UUID = "enable_shake_gesture_uuid";
    private static final String ENABLE_WEBVIEW_DEBUG = "enable_webview_debug";
    private static final String ENCRYPTED_USER_CREDENTIALS = "encrypted_user_credentials";
    private static final String EPCOT_ENABLED = "epcot_enabled";
    private static final String FAST_LOGIN_REQUEST_SHOWN = "fast_login_request_shown";
    private static final String FAVOURITES = "favourites";
    private static final String FINGERPRINT_LOGIN = "fingerprint_login";
    private static final String FIREBASE_EVENTS = "firebase_events";
    private static final String IP_ADDRESS = "ip_address";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String KENISIS_DATA = "kenisis_data";
    private static final String KIBANA_ENABLE_EVENTS_DATA = "kibana_enable_events_data";
    private static final String KIBANA_LOGGER_URL = "kibana_logger_url";
    private static final String LAST_BWIN_OTHER_LEVEL_URL = "last_bwin_other_level_url";
    private static final String LAST_LOGIN_DATE_TIME = "last_login_date_time";
    private static final String LAST_SLIDER_GAME_PROMPTER_VERSION = "last_slider_game_prompter_version";
    private static final String LAST_STATE_CODE = "last_state_code";
    private static final String LAST_USER_CURRENCY = "last_user_currency";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String LOBBY_URL = "lobby_url";
    private static final String LOCATION_PERMISSION_DENIED = "location_permission_denied";
    private static final String MARKETING_NOTIFICATION = "marketing_notification";
    private static final String MIGRATED_SSO = "migrated_sso";
    private static final String RATE_APP_PENDING = "rate_app_pending";
    private static final String RATING_FEEDBACK = "rating_feedback";
    private static final String RATING_GIVEN = "rating_given";
    private static final String REGISTRATION = "registration";
    private static final String SLIDER_ANIMATED = "slider_animated";
    private static final String SLIDER_GAME_ENABLED = "slider_game_enabled";
    private static final String SMS_NOTIFICATION = "sms_notification";
    private static final String STATUS_BOTTOM_COLOR = "status_bottom_color";
    private static final String STATUS_TOP_COLOR = "status_top_color";
    private static final String UUID_FROM_EMAIL = "uuid_from_email";
    private static final String UUID_FROM_EMAIL_TOKEN = "uuid_from_email_token";
    private static final String UUID_TO_EMAIL = "uuid_to_email";
    private static final String VERSION_CODE = "version_code";

    /**
     * A null context falls back to BetdroidApplication.getContext(); if that is null too, the
     * getSharedPreferences call throws a NullPointerException. MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : BetdroidApplication.getContext();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens and applies its own editor. Passing a null value removes the key, so a later
     * read returns the getter's default.
     */
    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns def when the key is absent; a key stored under another type makes getString throw
     * ClassCastException.
     */
    private static String str(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    /**
     * Same contract as str for booleans: def when absent.
     */
    private static boolean bool(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    // State, lobby and URLs

    /**
     * True when a resolved state (not "NA") and its lobby base URL are stored, so the app can
     * start from them without waiting for state resolution.
     */
    public static boolean checkForUnifiedLastStateBaseUrlAndAccessID(Context context) {
        // Example: stored state "NJ" with a non-empty lobby URL gives true; the default "NA" (any
        // case, such as "na") or a null or empty lobby URL gives false.
        return !"NA".equalsIgnoreCase(getLastStateCode(context)) && !TextUtils.isEmpty(getLobbyurl(context));
    }

    public static String getLastStateCode(Context context) {
        // "NA" marks a state that was never resolved; checkForUnifiedLastStateBaseUrlAndAccessID
        // and AppConfig.isValidState both read this value.
        return str(context, LAST_STATE_CODE, "NA");
    }

    public static void setLastStateCode(Context context, String stateCode) {
        put(context, LAST_STATE_CODE, stateCode);
    }

    /**
     * The stored lobby URL belongs to the previous state, so a state change forgets it.
     */
    public static void onStateChanged() {
        // Only the lobby URL is removed and the last state code is kept, so
        // checkForUnifiedLastStateBaseUrlAndAccessID returns false until a new lobby URL is
        // stored. Uses the application context.
        sp(null).edit().remove(LOBBY_URL).apply();
    }

    public static String getLobbyurl(Context context) {
        // Null when unset, which checkForUnifiedLastStateBaseUrlAndAccessID treats as missing.
        return str(context, LOBBY_URL, null);
    }

    public static void setLobbyurl(Context context, String url) {
        put(context, LOBBY_URL, url);
    }

    public static String getStateSwitchUrl(Context context) {
        // Ignores the context and the stored preferences; returns the static url field of
        // StateSwitchState as it is now.
        return StateSwitchState.url;
    }

    /**
     * @return the stored deep-link hosts, an empty set when none
     */
    public static Set<String> getDeepLinkHosts(Context context) {
        // The set returned by getStringSet must not be modified, so a copy is returned that
        // callers may change freely.
        return new HashSet<>(sp(context).getStringSet(DEEP_LINK_HOSTS, new HashSet<String>()));
    }

    public static void setDeepLinkHosts(Context context, Set<String> hosts) {
        // Stores a copy so later changes to the caller's set don't touch the stored one; a null
        // set throws NullPointerException in the HashSet constructor.
        sp(context).edit().putStringSet(DEEP_LINK_HOSTS, new HashSet<>(hosts)).apply();
    }

    public static String getLanguage(Context context) {
        // Null when no language has been stored.
        return sp(context).getString(LANGUAGE, null);
    }

    public static void setLanguage(Context context, String language) {
        sp(context).edit().putString(LANGUAGE, language).apply();
    }

    public static void clearDeepLinkHosts(Context context) {
        // Afterwards getDeepLinkHosts returns an empty set.
        sp(context).edit().remove(DEEP_LINK_HOSTS).apply();
    }

    public static void setLastBwinOtherLevelUrl(Context context, String url) {
        put(context, LAST_BWIN_OTHER_LEVEL_URL, url);
    }

    public static void updateAppIndentifier(Context context, String identifier) {
        put(context, APP_IDENTIFIER, identifier);
    }

    public static String getIpAddress(Context context) {
        // "" when unset; InitializeManager.updateRegion writes the resolved IP here when the
        // region data carries one.
        return str(context, IP_ADDRESS, "");
    }

    public static void setIpAddress(Context context, String ip) {
        put(context, IP_ADDRESS, ip);
    }

    // Login, credentials and fingerprint

    public static String getIsLoggedIn() {
        // A text flag, "" when never set; its values are whatever setLoggedIn was given. Uses the
        // application context.
        return str(null, IS_LOGGED_IN, "");
    }

    public static void setLoggedIn(String value) {
        put(null, IS_LOGGED_IN, value);
    }

    public static String isRegistrationDone() {
        // "" when never set; like the login flag, stored as text through the application context.
        return str(null, REGISTRATION, "");
    }

    public static void setRegistration(String value) {
        put(null, REGISTRATION, value);
    }

    public static boolean isAutoLogin(Context context) {
        // False until setAutoLogin(true) is called.
        return bool(context, AUTO_LOGIN, false);
    }

    public static void setAutoLogin(Context context, boolean enabled) {
        put(context, AUTO_LOGIN, enabled);
    }

    public static boolean isFingerprintLogin(Context context) {
        // False until setFingerprintLogin(true) is called.
        return bool(context, FINGERPRINT_LOGIN, false);
    }

    public static void setFingerprintLogin(Context context, boolean enabled) {
        put(context, FINGERPRINT_LOGIN, enabled);
    }

    /**
     * @return the encrypted credentials, or null when none are stored
     */
    public static String getEncryptedUserCredentials(Context context) {
        // The text is stored and returned as given; no encryption happens in this class.
        return str(context, ENCRYPTED_USER_CREDENTIALS, null);
    }

    public static void setEncryptedUserCredentials(Context context, String value) {
        put(context, ENCRYPTED_USER_CREDENTIALS, value);
    }

    /**
     * Unlike the other setters the value comes before the Context.
     */
    public static void setMigratedSSO(String value, Context context) {
        put(context, MIGRATED_SSO, value);
    }

    /**
     * @return the time of the last login in epoch milliseconds as text, "0" when none
     */
    public static String getLastLoginDateTime(Context context) {
        // Returned as text; a caller parsing it as a number gets 0 for a user who has never logged
        // in or whose time was cleared.
        return str(context, LAST_LOGIN_DATE_TIME, "0");
    }

    public static void setLastLoginDateTime(Context context, String millis) {
        put(context, LAST_LOGIN_DATE_TIME, millis);
    }

    public static void clearlastLoginTime(Context context) {
        // Afterwards getLastLoginDateTime returns "0" again.
        sp(context).edit().remove(LAST_LOGIN_DATE_TIME).apply();
    }

    public static boolean isDontShowAgainEnabled(Context context) {
        // False until dontShowAgainEnabled(context, true) is called.
        return bool(context, DONT_SHOW_AGAIN, false);
    }

    public static void dontShowAgainEnabled(Context context, boolean enabled) {
        put(context, DONT_SHOW_AGAIN, enabled);
    }

    public static String getDateOfBirth(Context context) {
        // "" when no date has been stored.
        return str(context, DATE_OF_BIRTH, "");
    }

    public static void setDateOfBirth(Context context, String dateOfBirth) {
        put(context, DATE_OF_BIRTH, dateOfBirth);
    }

    public static void setFastLoginRequestShown(Context context, boolean shown) {
        put(context, FAST_LOGIN_REQUEST_SHOWN, shown);
    }

    // User settings

    public static boolean isSliderGameEnabled(Context context) {
        // Defaults to true, so a fresh install reads the slider game as enabled until it is
        // switched off.
        return bool(context, SLIDER_GAME_ENABLED, true);
    }

    public static void setSliderGameEnabled(Context context, boolean enabled) {
        put(context, SLIDER_GAME_ENABLED, enabled);
    }

    public static void setSliderAnimated(Context context, boolean animated) {
        put(context, SLIDER_ANIMATED, animated);
    }

    public static void setLastShownSliderGamePrompterVersion(Context context, String version) {
        put(context, LAST_SLIDER_GAME_PROMPTER_VERSION, version);
    }

    public static boolean isMarketingNotificationEnabled(Context context) {
        // Defaults to true, unlike most flags here.
        return bool(context, MARKETING_NOTIFICATION, true);
    }

    public static void setEmailNotificationChecked(Context context, boolean checked) {
        put(context, EMAIL_NOTIFICATION, checked);
    }

    public static void setSMSNotificationChecked(Context context, boolean checked) {
        put(context, SMS_NOTIFICATION, checked);
    }

    public static void setFavouritesList(String favourites) {
        put(null, FAVOURITES, favourites);
    }

    public static void setLastUserCurrency(Context context, String currency) {
        put(context, LAST_USER_CURRENCY, currency);
    }

    public static boolean isLocationPermissionDenied(Context context) {
        // False until setLocationPermissionDenied is called.
        return bool(context, LOCATION_PERMISSION_DENIED, false);
    }

    public static void setLocationPermissionDenied(Context context) {
        // Only ever writes true; no method in this class sets the flag back to false.
        put(context, LOCATION_PERMISSION_DENIED, true);
    }

    // Rating and version

    public static int getVersionCode(Context context) {
        // -1 when none is stored, which no real version code equals, so comparing with the running
        // version always reports a difference on first use.
        return sp(context).getInt(VERSION_CODE, -1);
    }

    public static void setVersionCode(Context context, int versionCode) {
        sp(context).edit().putInt(VERSION_CODE, versionCode).apply();
    }

    public static void setRatingGiven(Context context, boolean given) {
        put(context, RATING_GIVEN, given);
    }

    public static void setRateAppPending(Context context, boolean pending) {
        put(context, RATE_APP_PENDING, pending);
    }

    public static void clearRatingFeedback(Context context) {
        // Afterwards the rating feedback key is absent.
        sp(context).edit().remove(RATING_FEEDBACK).apply();
    }

    public static void incrementLaunchCount(Context context, boolean reset) {
        // reset true stores 0; otherwise the stored count goes up by one.
        increment(context, LAUNCH_COUNT, reset);
    }

    public static void incrementCancelCount(Context context, boolean reset) {
        increment(context, CANCEL_COUNT, reset);
    }

    /**
     * Reads the current value (0 when absent) and writes the next one: absent becomes 1, 1 becomes
     * 2, and reset stores 0 whatever was there.
     */
    private static void increment(Context context, String key, boolean reset) {
        SharedPreferences p = sp(context);
        p.edit().putInt(key, reset ? 0 : p.getInt(key, 0) + 1).apply();
    }

    // Debug, logging, tracking and look

    public static boolean isEnableWebViewDebug(Context context) {
        // Debug, injection and capture flags all default to false, so they stay off until a setter
        // stores true.
        return bool(context, ENABLE_WEBVIEW_DEBUG, false);
    }

    public static boolean isEnablePromoWebViewDebug(Context context) {
        return bool(context, ENABLE_PROMO_WEBVIEW_DEBUG, false);
    }

    public static void setEnablePromoWebViewDebug(Context context, boolean enabled) {
        put(context, ENABLE_PROMO_WEBVIEW_DEBUG, enabled);
    }

    public static boolean isEnableCCBInjection(Context context) {
        return bool(context, ENABLE_CCB_INJECTION, false);
    }

    public static boolean isEnableScreenCapture(Context context) {
        return bool(context, ENABLE_SCREEN_CAPTURE, false);
    }

    public static void setEnableScreenCapture(Context context, boolean enabled) {
        put(context, ENABLE_SCREEN_CAPTURE, enabled);
    }

    /**
     * False until setEnableKibanaLogger(context, true) is called.
     */
    public static boolean isKIbanaLogerEnabled(Context context) {
        return bool(context, ENABLE_KIBANA_LOGGER, false);
    }

    public static void setEnableKibanaLogger(Context context, boolean enabled) {
        put(context, ENABLE_KIBANA_LOGGER, enabled);
    }

    public static String getKibanaLoggerUrl(Context context) {
        // Null when no logger URL has been stored.
        return str(context, KIBANA_LOGGER_URL, null);
    }

    public static void setKibanaLoggerUrl(Context context, String url) {
        put(context, KIBANA_LOGGER_URL, url);
    }

    /**
     * @return the stored Kinesis config JSON, or null
     */
    public static String getKenisisData(Context context) {
        return str(context, KENISIS_DATA, null);
    }

    public static void setKenisisData(Context context, String json) {
        // Stored as given; the JSON is not checked here.
        put(context, KENISIS_DATA, json);
    }

    /**
     * @return the stored Kibana event-flags JSON, or null
     */
    public static String getKibanaEnableEventsData(Context context) {
        return str(context, KIBANA_ENABLE_EVENTS_DATA, null);
    }

    public static void setKibanaEnableEventsData(Context context, String json) {
        // Stored as given; the JSON is not checked here.
        put(context, KIBANA_ENABLE_EVENTS_DATA, json);
    }

    public static void setFirebaseEventsEnabled(Context context, boolean enabled) {
        put(context, FIREBASE_EVENTS, enabled);
    }

    public static void setCNSSUbLabelName(Context context, String name) {
        put(context, CNS_SUB_LABEL_NAME, name);
    }

    public static void setEpcotEnabled(Context context, boolean enabled) {
        put(context, EPCOT_ENABLED, enabled);
    }

    public static void setEnableShakeGestureUUID(Context context, boolean enabled) {
        put(context, ENABLE_SHAKE_GESTURE_UUID, enabled);
    }

    public static void setUUIDToEmailAddress(Context context, String address) {
        put(context, UUID_TO_EMAIL, address);
    }

    public static void setUUIDFromEmailAddress(Context context, String address) {
        put(context, UUID_FROM_EMAIL, address);
    }

    public static void setUUIDFromEmailAddressToken(Context context, String token) {
        put(context, UUID_FROM_EMAIL_TOKEN, token);
    }

    /**
     * @return "#RRGGBB"
     */
    public static String getStatusTopColor(Context context) {
        // "#000000" when no color has been stored.
        return str(context, STATUS_TOP_COLOR, "#000000");
    }

    /**
     * @return "#RRGGBB"
     */
    public static String getStatusBottomColor(Context context) {
        // "#000000" when no color has been stored, the same default as the top color.
        return str(context, STATUS_BOTTOM_COLOR, "#000000");
    }
}
