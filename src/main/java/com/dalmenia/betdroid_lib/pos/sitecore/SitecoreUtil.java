package com.dalmenia.betdroid_lib.pos.sitecore;

import android.content.Context;

/**
 * Sizes Sitecore images to the screen; this app shows none, so there is nothing to size.
 */
public class SitecoreUtil {

    public static void calculateImageWidth(Context context) {
    }
}
