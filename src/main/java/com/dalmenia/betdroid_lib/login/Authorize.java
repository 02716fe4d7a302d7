/*
 * Shared registry that fans out login, login-failure and logout notices to every added listener,
 * walking a copy of the list so a listener may add listeners mid-notice.
 */
package com.dalmenia.betdroid_lib.login;

import com.dalmenia.betdroid_lib.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Login controller: tells its LoginListeners about login, failed login and logout.
 */
public class Authorize {
    private static final Authorize INSTANCE = new Authorize();
    /**
     * Duplicates are kept, so a listener added twice hears each notice twice.
     */
    private final List<LoginListener> listeners = new ArrayList<>();

    public static Authorize instance() {
        return INSTANCE;
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void notifyLogin() {
        for (LoginListener l : new ArrayList<>(listeners)) l.receiveLoginMessage();
    }

    public void notifyLoginFail() {
        for (LoginListener l : new ArrayList<>(listeners)) l.receiveLoginFailMessage();
    }

    public void notifyLogout() {
        for (LoginListener l : new ArrayList<>(listeners)) l.receiveLogoutMessage();
    }
}
