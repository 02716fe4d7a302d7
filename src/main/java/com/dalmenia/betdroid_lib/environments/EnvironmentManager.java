/*
 * Joins the config-service base (the EnvPrefs override, else the bundled dynaconUrl) with the
 * environment's configPath or statePath. POS values come only from the bundled environment.
 * EnvJsonParser must be loaded first, or these calls throw NullPointerException.
 */
package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

import com.dalmenia.betdroid_lib.environments.jsonConfig.EnvJsonParser;

/**
 * URLs of the active environment (the bundled one, whose config service EnvPrefs can override).
 */
public class EnvironmentManager {

    public static String getPosApiUrl(Context context) {
        return getPosUrls(context).url;
    }

    public static PosUrls getPosUrls(Context context) {
        return EnvJsonParser.getEnvironment().pos;
    }

    public static String getDynaconConfigUrl(Context context) {
        return getDynaconUrl(context) + EnvJsonParser.getEnvironment().configPath;
    }

    public static String getSingleInitUrl(Context context) {
        return getDynaconUrl(context) + EnvJsonParser.getEnvironment().statePath;
    }

    private static String getDynaconUrl(Context context) {
        String url = EnvPrefs.getDynaconUrl(context);
        // Only null falls back to the bundled URL; an empty stored string still counts as an
        // override.
        return url != null ? url : EnvJsonParser.getEnvironment().dynaconUrl;
    }
}
