/*
 * onCreateApplication builds the request URL on the calling thread, then a new thread runs a
 * BackgroundJob that fetches and parses the document with Gson, blocking until done. The result is
 * handed to the main looper, where a non-null config becomes the global SingleInitConfig and feeds
 * the promo web-view debug setting before the completion broadcast goes out.
 */
package com.dalmenia.betdroid_lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.google.gson.Gson;

/**
 * Multi-state start: fetches the state document (geo-IP, unified data, states) on a worker
 * thread, then sends "start_intialization" with "dynacon_init_completed"; a failed fetch leaves
 * the state unresolved.
 */
public class SingleInitializeManager {
    private static SingleInitializeManager instance;

    public static void setInstance(SingleInitializeManager singleInitializeManager) {
        instance = singleInitializeManager;
    }

    public static SingleInitializeManager getInstance() {
        return instance;
    }

    public void onCreateApplication(final BetdroidApplication app) {
        // The artifact name is appended as the "artifact" query parameter, URL-encoded by
        // Uri.Builder.
        final String url = Uri.parse(EnvironmentManager.getSingleInitUrl(app)).buildUpon()
                .appendQueryParameter("artifact", app.getIntitDynaconServiceArtifact())
                .build().toString();
        new Thread(() -> {
            BackgroundJob<SingleInitConfig> job = new BackgroundJob<SingleInitConfig>() {
                @Override
                protected SingleInitConfig load() throws Exception {
                    // Gson returns null for a null or empty body, which leaves getInfo null just
                    // like a failed fetch.
                    return new Gson().fromJson(get(url, true), SingleInitConfig.class);
                }
            };
            job.doUpdate();
            final SingleInitConfig config = job.getInfo();
            // Installing the config and broadcasting run on the main thread; the broadcast is sent
            // whether or not the fetch succeeded, so a receiver always learns that this step
            // ended.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (config != null) {
                    SingleInitConfig.setInstance(config);
                    ActivityHelper.setPromoWebviewDebuging(app, config.getUnifiedDataConfig());
                }
                // Receivers match this action and extra by exact text, spelling included, so both
                // strings must change together with theirs.
                Intent intent = new Intent("start_intialization");
                intent.putExtra("extra", "dynacon_init_completed");
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
            });
        }).start();
    }
}
