package com.dalmenia.betdroid_lib.initialize.loadtask;

import android.content.Context;
import android.net.Uri;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the Dynacon config for the brand's artifact and the stored state from the URL the
 * environment names. forceUpdate bypasses HTTP caches.
 */
public class DynaconConfigLoadTask extends BackgroundJob<DynaconConfigInfo> {
    private final boolean forceUpdate;

    public DynaconConfigLoadTask(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected DynaconConfigInfo load() throws IOException {
        BetdroidApplication app = BetdroidApplication.instance();
        String url = Uri.parse(EnvironmentManager.getDynaconConfigUrl(app)).buildUpon()
                .appendQueryParameter("artifact", app.getDynaconServiceArtifact())
                .appendQueryParameter("state", Prefs.getLastStateCode(app))
                .build().toString();
        JsonObject json = JsonParser.parseString(get(url, !forceUpdate)).getAsJsonObject();
        // The brand's required sections must all be present, or the answer counts as failed.
        for (String section : app.getBrandConfig().isRequiredForWrapper()) {
            if (!json.has(section) || json.get(section).isJsonNull()) {
                throw new IOException("config lacks " + section);
            }
        }
        return new Gson().fromJson(json, DynaconConfigInfo.class);
    }

    /**
     * The config shipped in the app, used until one is fetched.
     */
    public static DynaconConfigInfo loadFallback(Context context) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.fallback_config), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, DynaconConfigInfo.class);
        } catch (IOException e) {
            throw new IllegalStateException("fallback config unreadable", e);
        }
    }
}
