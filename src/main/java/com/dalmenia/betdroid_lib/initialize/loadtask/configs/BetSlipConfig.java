/*
 * Carries one bet slip setting, the default currency string.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class BetSlipConfig {
    private String defaultCurrency;

    public String getDefaultCurrency() {
        return defaultCurrency;
    }
}
