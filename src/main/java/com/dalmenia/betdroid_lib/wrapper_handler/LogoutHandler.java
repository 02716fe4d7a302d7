/*
 * Handles the page's LOGOUT message. It records whether the logout was a system one, clears the
 * shared logged-in flag, notifies Authorize, then calls each registered listener with the raw
 * message.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** LOGOUT from the page; parameters.systemLogout true marks a system (timeout) logout. */
public class LogoutHandler extends WebMessageHandler {
    private final List<LogoutSuccessListener> logoutSuccessListeners = new ArrayList<>();
    /**
     * Holds the kind of the most recent LOGOUT only; it is false until the first one arrives.
     */
    private boolean systemTimeOut;

    public LogoutHandler(HomeActivityWrapper activity) {
    }

    public void addLogoutSuccessListener(LogoutSuccessListener listener) {
        logoutSuccessListeners.add(listener);
    }

    public boolean isSystemTimeOut() {
        return systemTimeOut;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!"LOGOUT".equalsIgnoreCase(message.optString("eventName"))) {
            return;
        }
        JSONObject params = message.optJSONObject("parameters");
        // Recomputed on each LOGOUT: missing parameters or a missing systemLogout key give false.
        systemTimeOut = params != null && params.optBoolean("systemLogout");
        // The static flag is cleared before the listeners run, so they already see the logged-out
        // state.
        InterceptorLoginHandler.isLoggedIn = false;
        Authorize.instance().notifyLogout();
        for (LogoutSuccessListener listener : logoutSuccessListeners) {
            listener.onLogoutSuccess(message);
        }
    }

    public interface LogoutSuccessListener {
        void onLogoutSuccess(JSONObject card);
    }
}
