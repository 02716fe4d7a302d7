/*
 * List of full URL strings; null when the JSON omits fullUrls.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class SensitivePageConfig {
    private List<String> fullUrls;

    public List<String> getFullUrls() {
        return fullUrls;
    }
}
