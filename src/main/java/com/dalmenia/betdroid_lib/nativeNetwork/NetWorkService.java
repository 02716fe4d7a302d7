/*
 * Shared Retrofit, OkHttp and Gson client of the mobile-service backend. The API is built lazily
 * on first use, or by init, from the base URL in the current config settings, and an interceptor
 * adds the session token header once one is known. Every call goes through enqueue, which delivers
 * results on the main thread: a 2xx response goes to onSuccess, an error body naming a known fault
 * is broadcast locally and passed on as that fault, other error responses are passed raw, and
 * transport errors pass as the Throwable. The token comes from player login or setSessionToken,
 * and init clears it.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.nativeNetwork.location.beacon.LicenseResponse;
import com.dalmenia.betdroid_lib.nativeNetwork.model.PlayerLoginResponse;
import com.dalmenia.betdroid_lib.util.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Retrofit client of the Nevada mobile-service backend, at the base URL of the state's
 * ConfigSettings. A failed call whose fault is an ApiFaultReason is broadcast to the home screen.
 */
public class NetWorkService {

    public static final String API_FAULT_ACTION = "NEVADA_API_FAULT_EXCEPTION_HANLDER";

    /**
     * Each method maps one endpoint, its path relative to the base URL, with bodies converted by
     * Gson into the declared types.
     */
    interface NevadaApi {
        @GET("locator")
        Call<JsonObject> locator();

        @POST("player/login")
        Call<PlayerLoginResponse> playerLogin(@Body JsonObject credentials);

        @POST("player/logout")
        Call<JsonObject> logout();

        @GET("geocomply/license")
        Call<LicenseResponse> geoComplyLicense();

        @PUT("player/appversion")
        Call<JsonObject> playerAppVersion(@Body JsonObject body);

        @GET("myip")
        Call<JsonObject> myIp();
    }

    private static NetWorkService instance;
    private final Context context;
    private NevadaApi api;
    /**
     * Volatile because the interceptor reads it on OkHttp worker threads while callbacks and
     * setters write it.
     */
    private volatile String sessionToken;

    private NetWorkService(Context context) {
        this.context = context;
    }

    /**
     * Holds the application context, so the single instance does not keep an activity alive;
     * contexts passed on later calls are ignored.
     */
    public static synchronized NetWorkService getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkService(context.getApplicationContext());
        }
        return instance;
    }

    void init() {
        String baseUrl = SingleInitConfig.instance().getConfigSettings().getMobileServiceAppUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Runs for every request, so a token set after init is sent on the next call without
        // rebuilding the client; with no token the header is omitted.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            if (sessionToken != null) {
                request.header("SessionToken", sessionToken);
            }
            return chain.proceed(request.build());
        }).build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The callback executor posts Retrofit's callbacks to the main looper, so all
        // NetWorkCallBacks and the fault broadcast run on the UI thread.
        api = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build().create(NevadaApi.class);
        // A rebuilt client starts without a session, so the token must come again from the locator
        // or player login answer.
        sessionToken = null;
        Logger.i(Logger.Type.Nevada, "NetWorkService base url " + baseUrl);
    }

    boolean isInitialized() {
        return api != null;
    }

    /**
     * The first call builds the client, so the config settings must already be loaded when any
     * endpoint is first used.
     */
    private NevadaApi api() {
        if (api == null) {
            init();
        }
        return api;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void locator(NetWorkCallBacks callBacks) {
        enqueue(api().locator(), callBacks);
    }

    public void playerLogin(String username, String pin, final NetWorkCallBacks callBacks) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("Username", username);
        credentials.addProperty("Pin", pin);
        enqueue(api().playerLogin(credentials), new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                // The token is stored before the caller hears success, so requests made from the
                // caller's onSuccess already carry it.
                sessionToken = ((PlayerLoginResponse) response.body()).SessionToken;
                callBacks.onSuccess(response);
            }

            @Override
            public void onFailure(Object o) {
                callBacks.onFailure(o);
            }
        });
    }

    public void logout(NetWorkCallBacks callBacks) {
        enqueue(api().logout(), callBacks);
    }

    public void getGeoComplyLicense(NetWorkCallBacks callBacks) {
        enqueue(api().geoComplyLicense(), callBacks);
    }

    /** A version new for this player asks for a rating (OPEN_RATE_MYAPP). */
    public void PlayerAppVersion_Put(JsonObject body, final NetWorkCallBacks callBacks) {
        enqueue(api().playerAppVersion(body), new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                JsonObject answer = (JsonObject) response.body();
                // Only a body with Updated true raises the rating event; a missing field or false
                // raises nothing, and the caller hears success either way.
                if (answer.has("Updated") && answer.get("Updated").getAsBoolean()) {
                    BetdroidApplication.instance().getEventBus().sendEvent(new NevadaEvent(NevadaEvent.EventType.OPEN_RATE_MYAPP));
                }
                callBacks.onSuccess(response);
            }

            @Override
            public void onFailure(Object o) {
                callBacks.onFailure(o);
            }
        });
    }

    /** Blocking: the caller runs it off the main thread. */
    public String getMyIp() throws IOException {
        JsonObject body = api().myIp().execute().body();
        // Retrofit gives no body for a non-2xx answer, so an error status returns null here rather
        // than throwing.
        return body == null ? null : body.get("ip").getAsString();
    }

    private <T> void enqueue(Call<T> call, final NetWorkCallBacks callBacks) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means a 2xx code; e.g. a 401 goes on to fault parsing.
                if (response.isSuccessful()) {
                    callBacks.onSuccess(response);
                    return;
                }
                ApiFaultReason reason = faultOf(response);
                Logger.e(Logger.Type.Nevada, call.request().url() + " failed: " + response.code() + " " + reason);
                // Only a recognised fault is broadcast, as the ExceptionType extra, and the caller
                // then gets the ApiFaultReason instead of the Response.
                if (reason != null) {
                    Intent intent = new Intent(API_FAULT_ACTION);
                    intent.putExtra("ExceptionType", reason);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    callBacks.onFailure(reason);
                } else {
                    callBacks.onFailure(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.e(Logger.Type.Nevada, call.request().url() + " failed: " + t);
                callBacks.onFailure(t);
            }
        });
    }

    private static ApiFaultReason faultOf(Response<?> response) {
        try {
            // Expects an error body such as {"Fault":"NotAuthorized"}. An empty body, non-JSON
            // text, a missing field or a name outside the enum all end in the catch and give null,
            // and valueOf is case-sensitive, so "notauthorized" also gives null.
            JsonObject error = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            return ApiFaultReason.valueOf(error.get("Fault").getAsString());
        } catch (Exception e) {
            return null;
        }
    }
}
