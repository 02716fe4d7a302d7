package com.dalmenia.betdroid_lib.util;

/**
 * App data store, created with the native init.
 */
public class AppDataStorage {
}
