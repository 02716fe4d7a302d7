package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** POST_LOGIN (what the page, or the native login, sends after a login) is the login success. */
public class InterceptorLoginHandler extends WebMessageHandler {
    public static boolean isLoggedIn;

    private final List<LoginSuccessListener> loginSuccessListeners = new ArrayList<>();

    public InterceptorLoginHandler(HomeActivityWrapper activity) {
    }

    public void addLoginSuccessListener(LoginSuccessListener listener) {
        loginSuccessListeners.add(listener);
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        String eventName = message.optString("eventName");
        JSONObject params = message.optJSONObject("parameters");
        if ("IS_LOGGED_IN".equalsIgnoreCase(eventName) && params != null && params.has("isLoggedIn")) {
            isLoggedIn = params.optBoolean("isLoggedIn");
        }
        // The native login sends POST_LOGIN after a refused sign-in too, with errorMessage.
        if (!"POST_LOGIN".equalsIgnoreCase(eventName) || (params != null && params.has("errorMessage"))) {
            return;
        }
        isLoggedIn = true;
        Authorize.instance().notifyLogin();
        // The last login time starts the fingerprint auto-clear timeout. The page's login hands
        // the credentials it used (the keys of the LOGIN message) for fast login.
        Prefs.setLastLoginDateTime(null, String.valueOf(System.currentTimeMillis()));
        if (params != null && params.has("password")) {
            AutoLoginHelper.getInstance().setInMemoryCredentials(params.optString("username"), params.optString("password"));
            Prefs.setDateOfBirth(null, params.optString("birthDate"));
        }
        for (LoginSuccessListener listener : loginSuccessListeners) {
            listener.onLoginSuccess(message);
        }
    }

    public interface LoginSuccessListener {
        void onLoginSuccess(JSONObject card);
    }
}
