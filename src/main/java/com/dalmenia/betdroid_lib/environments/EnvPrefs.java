/*
 * Keeps two debug settings in the private "env_prefs" preferences; only the config-service URL has
 * a getter, and EnvironmentManager reads it.
 */
package com.dalmenia.betdroid_lib.environments;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the environment switcher; setDynaconUrl points the config service elsewhere
 * (null = the environment's own URL).
 */
public class EnvPrefs {
    private static final String FILE = "env_prefs";
    private static final String KEY_MOCK_ENV_SETTINGS_ICON = "mock_env_settings_icon";
    private static final String KEY_DYNACON_URL = "dynacon_url";

    public static void setMockEnvSettingsIcon(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_MOCK_ENV_SETTINGS_ICON, shown).apply();
    }

    public static void setDynaconUrl(Context context, String url) {
        // A null url removes the key, so getDynaconUrl returns null and the bundled URL is used
        // again; apply writes in the background, but a read made right after already sees the new
        // value.
        prefs(context).edit().putString(KEY_DYNACON_URL, url).apply();
    }

    public static String getDynaconUrl(Context context) {
        return prefs(context).getString(KEY_DYNACON_URL, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
