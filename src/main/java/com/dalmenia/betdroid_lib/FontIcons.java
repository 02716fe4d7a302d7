package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.graphics.Typeface;

import com.dalmenia.betdroid_lib.util.Logger;

/**
 * The brand's icon font (assets/fonts/icons.ttf); the default typeface when the app ships none.
 */
public class FontIcons {
    private final Typeface typeface;

    public FontIcons(Context context) {
        Typeface font;
        try {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/icons.ttf");
        } catch (RuntimeException e) {
            Logger.i(Logger.Type.other, "no icon font: " + e.getMessage());
            font = Typeface.DEFAULT;
        }
        typeface = font;
    }
}
