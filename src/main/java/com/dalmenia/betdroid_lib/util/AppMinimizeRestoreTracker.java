package com.dalmenia.betdroid_lib.util;

/**
 * Tracks app minimise and restore.
 */
public class AppMinimizeRestoreTracker {
}
