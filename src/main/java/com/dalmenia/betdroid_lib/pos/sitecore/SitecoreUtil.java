package com.dalmenia.betdroid_lib.pos.sitecore;

import android.content.Context;

/**
 * Sizes Sitecore images to the screen.
 */
public class SitecoreUtil {

    private static int imageWidth;

    /**
     * Sitecore images fill the screen width, which changes with the orientation.
     */
    public static void calculateImageWidth(Context context) {
        imageWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
