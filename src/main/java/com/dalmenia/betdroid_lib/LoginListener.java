package com.dalmenia.betdroid_lib;

/**
 * Observer of the login, login-fail and logout events that login.Authorize fires.
 */
public interface LoginListener {
    void receiveLoginMessage();

    void receiveLoginFailMessage();

    void receiveLogoutMessage();
}
