/*
 * Single shared event for biometric login. Only setIsBioMetricSupported saves a record, so enable
 * and authenticationStatus go into it only when they were set before that call. The instance is
 * shared, so values set earlier stay and appear again in later records.
 */
package com.dalmenia.kibana.model;

import com.dalmenia.kibana.KinesisLogger;

/**
 * Kibana event for biometric login. Callers set the support flag last, so that setter logs it.
 */
public class KibanaBioMetricEvent {

    private static final KibanaBioMetricEvent instance = new KibanaBioMetricEvent();

    /**
     * Kept as a field so each record carries "BioMetric" under eventName.
     */
    private final String eventName = "BioMetric";
    private String enable;
    private String isBioMetricSupported;
    private String authenticationStatus;

    public static KibanaBioMetricEvent getInstance() {
        return instance;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public void setIsBioMetricSupported(String isBioMetricSupported) {
        this.isBioMetricSupported = isBioMetricSupported;
        KinesisLogger.getInstance().saveRecord(this);
    }
}
