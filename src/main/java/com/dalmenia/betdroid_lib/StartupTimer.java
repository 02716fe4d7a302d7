/*
 * Two process-wide static long fields, zero until other code assigns them.
 */
package com.dalmenia.betdroid_lib;

public class StartupTimer {
    public static long startTime;
    public static long initTime;
}
