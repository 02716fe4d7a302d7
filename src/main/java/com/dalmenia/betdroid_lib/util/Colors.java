package com.dalmenia.betdroid_lib.util;

/**
 * Colour tools.
 */
public class Colors {
}
