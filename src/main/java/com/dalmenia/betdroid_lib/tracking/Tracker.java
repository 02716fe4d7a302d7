/*
 * Every public entry point turns its input into a text event and passes it to the synchronized
 * track. track appends the event to an in-memory list and logs it, and getEvents hands out a copy
 * of that list.
 */
package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics facade. The analytics SDKs are not bundled, so events are kept and logged.
 */
public class Tracker {

    /**
     * Kept for the lifetime of the process; it is read and written only under the class lock.
     */
    private static final List<String> events = new ArrayList<>();

    public static void init(BetdroidApplication app) {
        track("init:" + app.getPackageName());
    }

    public static void handleNotAllowedCountryDialog() {
        track("NotAllowedCountryDialog");
    }

    public static void handleAppNotAllowedInCountryDialog() {
        track("AppNotAllowedInCountryDialog");
    }

    public static void handleLoggedInStateChange(boolean loggedIn) {
        track("LoggedInStateChange:" + loggedIn);
    }

    /**
     * JSONObject's toString adds the parameters as compact JSON text.
     */
    public static void trackEvent(JSONObject parameters) {
        track("Event:" + parameters);
    }

    private static synchronized void track(String event) {
        events.add(event);
        Logger.i(Logger.Type.Tracker, event);
    }

    /**
     * Copies under the lock, so callers can iterate while other threads keep tracking.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
