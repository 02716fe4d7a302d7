/*
 * Sends info and error messages to android.util.Log. The typed overloads use the enum constant's
 * name as the tag and hand off to the String-tag overloads.
 */
package com.dalmenia.betdroid_lib.util;

import android.util.Log;

/**
 * Logging facade over android.util.Log; the type's name is the tag.
 */
public class Logger {

    /**
     * Constant names are used exactly as written as log tags, so renaming a constant changes the
     * tag that shows in logcat.
     */
    public enum Type {
        appsflyer, Batch_request, Crashlytics, DynaconInit, Event, Exception, HomeActivityWrapper,
        isMyServiceRunning, Kibaba, Location, Nevada, other, Performancre, Permission, showm, singleApp,
        Sitecore, state_switch, TouchId, Tracker, vanillaApp, Web
    }

    public static void i(Type type, String message) {
        i(type.name(), message);
    }

    public static void i(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(message));
    }

    public static void e(Type type, String message) {
        e(type.name(), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
