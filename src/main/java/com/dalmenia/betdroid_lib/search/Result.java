package com.dalmenia.betdroid_lib.search;

/**
 * Last search result.
 */
public class Result {
}
