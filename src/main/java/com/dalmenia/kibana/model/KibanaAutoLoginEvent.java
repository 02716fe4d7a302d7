/*
 * Single shared event whose setEnable stores the value and at once saves a record of the whole
 * object. Setting the same value twice saves two records.
 */
package com.dalmenia.kibana.model;

import com.dalmenia.kibana.KinesisLogger;

/**
 * Kibana event for the auto-login setting; each change is logged.
 */
public class KibanaAutoLoginEvent {

    private static final KibanaAutoLoginEvent instance = new KibanaAutoLoginEvent();

    /**
     * Kept as a field so the serialized record carries "AutoLogin" under eventName.
     */
    private final String eventName = "AutoLogin";
    private String enable;

    public static KibanaAutoLoginEvent getInstance() {
        return instance;
    }

    public void setEnable(String enable) {
        this.enable = enable;
        KinesisLogger.getInstance().saveRecord(this);
    }
}
