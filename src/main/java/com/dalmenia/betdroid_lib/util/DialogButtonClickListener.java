package com.dalmenia.betdroid_lib.util;

/**
 * Button callback of EpcotAlertDialog.
 */
public interface DialogButtonClickListener {

    void onPositiveButtonClick();

    default void onNegativeButtonClick() {
    }
}
