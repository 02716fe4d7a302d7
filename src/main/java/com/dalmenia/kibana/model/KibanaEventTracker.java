/*
 * Each public method maps to a fixed event name and an optional value. The private log method
 * wraps them in an Event and hands it to KinesisLogger.saveRecord, which drops it when logging is
 * off or no template message is set. The three timeout methods send a null value.
 */
package com.dalmenia.kibana.model;

import com.dalmenia.kibana.KinesisLogger;

/**
 * Logs app events (idle and session timeouts, SSL errors, permissions) through KinesisLogger.
 */
public class KibanaEventTracker {

    private static final KibanaEventTracker instance = new KibanaEventTracker();

    public static KibanaEventTracker getInstance() {
        return instance;
    }

    public void logIdleTimeoutWarning() {
        log("IdleTimeoutWarning", null);
    }

    public void logIdleTimeout() {
        log("IdleTimeout", null);
    }

    public void logSessionTimeout() {
        log("SessionTimeout", null);
    }

    public void logSSLErrorInfo(String info) {
        log("SSL-CertificateError", info);
    }

    public void logAppPermission(String permission) {
        log("AppPermission", permission);
    }

    private void log(String eventName, String value) {
        KinesisLogger.getInstance().saveRecord(new Event(eventName, value));
    }

    /**
     * Has only private fields; Gson reads them directly, so each record carries eventName and
     * value, and a null value is left out by default.
     */
    private static class Event {
        private final String eventName;
        private final String value;

        Event(String eventName, String value) {
            this.eventName = eventName;
            this.value = value;
        }
    }
}
