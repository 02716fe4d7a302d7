/*
 * Process-wide static flag, false until other code sets it.
 */
package com.dalmenia.betdroid_lib;

public class AppState {
    public static boolean isLandscapeOrientationEnabled;
}
