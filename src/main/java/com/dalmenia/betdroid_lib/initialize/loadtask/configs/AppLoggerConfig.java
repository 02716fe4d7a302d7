/*
 * Pairs the Kibana and Kensis logger sections Gson reads; either is null when its key is absent.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class AppLoggerConfig {
    private KibanaConfig kibanaConfig;
    private KensisConfig kensisConfig;

    public KibanaConfig getKibanaConfig() {
        return kibanaConfig;
    }

    public KensisConfig getKensisConfig() {
        return kensisConfig;
    }
}
