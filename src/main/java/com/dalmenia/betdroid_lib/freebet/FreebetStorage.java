package com.dalmenia.betdroid_lib.freebet;

/**
 * Store for the user's free bets.
 */
public class FreebetStorage {
}
