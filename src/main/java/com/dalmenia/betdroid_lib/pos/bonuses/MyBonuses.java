package com.dalmenia.betdroid_lib.pos.bonuses;

import android.content.Context;

/**
 * The user's bonuses from the POS server.
 */
public class MyBonuses {

    public MyBonuses(Context context) {
    }
}
