/*
 * Single location switch for the pre-prompt dialog, false when absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class PrePromptDialogConfig {
    private boolean location;

    public boolean isLocation() {
        return location;
    }
}
