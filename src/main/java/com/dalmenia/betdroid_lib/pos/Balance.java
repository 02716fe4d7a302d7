package com.dalmenia.betdroid_lib.pos;

/**
 * Account balance from the POS (player account) server.
 */
public class Balance {

    private String currency;

    public String getCurrency() {
        return currency;
    }
}
