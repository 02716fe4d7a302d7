package com.dalmenia.betdroid_lib.login;

/**
 * Auto-login trigger kept by the application; the login itself is sent by FastLoginHandler.
 */
public class AutoLoginTrigger {
    public AutoLoginTrigger() {
    }
}
