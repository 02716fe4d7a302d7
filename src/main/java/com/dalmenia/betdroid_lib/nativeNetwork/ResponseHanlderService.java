/*
 * Sets up the shared backend client and runs its locator call, which opens the app session. On
 * success, the locator answer's session token goes to the client, its Strings object replaces the
 * shared string table, and a local NEVADA_LOCATION_SERVICE_START broadcast is sent before the
 * caller's callback runs. Failures are only passed on.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.util.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Stadium authentication: sets up the Nevada backend client and calls its locator, which opens
 * the app session and sends the string table. Success starts the Nevada location service.
 */
public class ResponseHanlderService {

    private static ResponseHanlderService instance;
    private final Context context;
    private final NetWorkService netWorkService;

    private ResponseHanlderService(Context context) {
        this.context = context;
        netWorkService = NetWorkService.getInstance(context);
    }

    /**
     * Keeps the application context, so the broadcasts and the shared client do not depend on the
     * activity that asked first.
     */
    public static synchronized ResponseHanlderService getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseHanlderService(context.getApplicationContext());
        }
        return instance;
    }

    /** Builds the client from the current config; reset rebuilds an existing one. */
    public void initNetWorkService(boolean reset) {
        // Without reset an existing client is kept, so a changed base URL needs reset true; init
        // also clears the session token.
        if (reset || !netWorkService.isInitialized()) {
            netWorkService.init();
        }
    }

    /** callBacks may be null. */
    public void initLocatorApi(final NetWorkCallBacks callBacks) {
        netWorkService.locator(new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                JsonObject body = (JsonObject) response.body();
                // The token is stored before anything else, since the interceptor sends only what
                // the client holds; a body lacking SessionToken or Strings throws here before any
                // callback runs.
                netWorkService.setSessionToken(body.get("SessionToken").getAsString());
                Map<String, String> strings = new HashMap<>();
                // Each value is read as a string, e.g. {"Strings":{"ok":"OK"}} maps ok to OK.
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("Strings").entrySet()) {
                    strings.put(entry.getKey(), entry.getValue().getAsString());
                }
                StringResourcesService.getInstance().setStrings(strings);
                Logger.i(Logger.Type.Nevada, "locator done");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NEVADA_LOCATION_SERVICE_START"));
                if (callBacks != null) {
                    callBacks.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Object o) {
                if (callBacks != null) {
                    callBacks.onFailure(o);
                }
            }
        });
    }
}
