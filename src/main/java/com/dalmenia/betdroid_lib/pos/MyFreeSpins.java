package com.dalmenia.betdroid_lib.pos;

/**
 * The user's free spins.
 */
public class MyFreeSpins {
}
