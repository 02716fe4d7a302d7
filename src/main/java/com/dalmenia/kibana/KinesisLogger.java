package com.dalmenia.kibana;

import android.content.Context;

import com.dalmenia.betdroid_lib.util.Logger;
import com.google.gson.Gson;

/**
 * Keeps the Kibana message and the switch from config, and logs the records meant for the Kinesis
 * stream. No Kinesis client is bundled, so the records are logged, not sent.
 */
public class KinesisLogger {

    private static KinesisLogger instance;

    private KibanaMessage kibanaMessage;
    private String streamName;
    private boolean isEnabled;

    public static synchronized KinesisLogger getInstance() {
        if (instance == null) {
            instance = new KinesisLogger();
        }
        return instance;
    }

    public void init(Context context, String poolId, String streamName, boolean isEnabled,
                     boolean isFromCCBEnabled, boolean isToCCBEnabled) {
        this.streamName = streamName;
        this.isEnabled = isEnabled;
    }

    public KibanaMessage getKibanaMessage() {
        return kibanaMessage;
    }

    public void setKibanaMessage(KibanaMessage kibanaMessage) {
        this.kibanaMessage = kibanaMessage;
    }

    public void updateDynaconKibanaLoggerFlag(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void updateDynaconCCBEventFlag(boolean isFromCCBEnabled, boolean isToCCBEnabled) {
    }

    public void logDeviceFingerPrint() {
        saveRecord(null);
    }

    /**
     * Logs a snapshot of the event with the current fingerprint while logging is enabled.
     */
    public synchronized void saveRecord(Object event) {
        if (!isEnabled || kibanaMessage == null) {
            return;
        }
        Gson gson = new Gson();
        KibanaMessage record = new KibanaMessage(kibanaMessage.getVersion(), kibanaMessage.getDeviceFingerPrint(),
                event == null ? null : gson.toJsonTree(event));
        Logger.i(Logger.Type.Kibaba, streamName + ": " + gson.toJson(record));
    }
}
