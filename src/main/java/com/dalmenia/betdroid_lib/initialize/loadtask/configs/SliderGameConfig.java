/*
 * Slider game switch and a minimum bundle version kept as a string, so no numeric comparison
 * happens here.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class SliderGameConfig {
    private boolean enable;
    private String minimumBundleVersion;

    public boolean isEnable() {
        return enable;
    }

    public String getMinimumBundleVersion() {
        return minimumBundleVersion;
    }
}
