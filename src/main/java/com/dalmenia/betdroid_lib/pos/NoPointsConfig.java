package com.dalmenia.betdroid_lib.pos;

/**
 * Config model.
 */
public class NoPointsConfig {
}
