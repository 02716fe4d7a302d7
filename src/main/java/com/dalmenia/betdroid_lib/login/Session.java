package com.dalmenia.betdroid_lib.login;

import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;

/**
 * State of the login session: valid while the web reports the user logged in.
 */
public class Session {
    private static final Session INSTANCE = new Session();

    public static Session instance() {
        return INSTANCE;
    }

    public boolean isValid() {
        return InterceptorLoginHandler.isLoggedIn;
    }
}
