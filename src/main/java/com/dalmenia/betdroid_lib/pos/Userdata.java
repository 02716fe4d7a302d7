package com.dalmenia.betdroid_lib.pos;

/**
 * Data of the logged-in user from the POS server.
 */
public class Userdata {

    private Balance balance;

    public Balance getBalance() {
        return balance;
    }
}
