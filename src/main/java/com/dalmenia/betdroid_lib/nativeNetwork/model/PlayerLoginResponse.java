package com.dalmenia.betdroid_lib.nativeNetwork.model;

/**
 * The Nevada backend's answer to a player login.
 */
public class PlayerLoginResponse {

    public String SessionToken;
    public String PlayerId;
}
