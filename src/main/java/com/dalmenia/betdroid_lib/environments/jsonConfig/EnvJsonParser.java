/*
 * Holds one Environment that Gson parses from the bundled raw JSON resource. getEnvironment
 * returns null until loadFallBackJsonData has run, and each load replaces the previous object.
 * Gson fills fields by their JSON names, so renaming a field stops that value from being read.
 */
package com.dalmenia.betdroid_lib.environments.jsonConfig;

import android.content.res.Resources;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.environments.PosUrls;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class EnvJsonParser {
    private static Environment environment;

    public static void loadFallBackJsonData(Resources resources) {
        try (Reader reader = new InputStreamReader(resources.openRawResource(R.raw.fallback_environment), StandardCharsets.UTF_8)) {
            environment = new Gson().fromJson(reader, Environment.class);
        } catch (IOException e) {
            // A read or close failure is rethrown unchecked, so callers never receive a partly
            // loaded environment.
            throw new IllegalStateException("fallback environment unreadable", e);
        }
    }

    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * Endpoints of one backend environment. An empty dynaconUrl means no config service: the app
     * runs on its shipped config.
     */
    public static class Environment {
        public String dynaconUrl;
        public String configPath;
        public String statePath;
        public PosUrls pos;
    }
}
