package com.dalmenia.betdroid_lib;

import android.content.Context;

/**
 * The brand's icon font; this app ships none and nothing reads one.
 */
public class FontIcons {

    public FontIcons(Context context) {
    }
}
