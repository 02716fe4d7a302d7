package com.dalmenia.betdroid_lib.pos;

/**
 * Signals that no user is logged in.
 */
public class NotLoggedInException extends Exception {
}
