/*
 * Holds the parts of one log record. KinesisLogger keeps one instance as a template and, for each
 * saved event, builds a new one that copies the template's version and fingerprint. Version and
 * event are fixed at construction, while the fingerprint can be replaced later.
 */
package com.dalmenia.kibana;

import com.dalmenia.kibana.model.KibanaDeviceFingerPrint;

/**
 * One Kibana log record: the logger version, the device fingerprint and the event it carries.
 */
public class KibanaMessage {

    private final String version;
    private KibanaDeviceFingerPrint deviceFingerPrint;
    /**
     * Has no getter; it is read only when Gson serializes the record.
     */
    private final Object event;

    public KibanaMessage(String version, KibanaDeviceFingerPrint deviceFingerPrint, Object event) {
        this.version = version;
        this.deviceFingerPrint = deviceFingerPrint;
        this.event = event;
    }

    public String getVersion() {
        return version;
    }

    public KibanaDeviceFingerPrint getDeviceFingerPrint() {
        return deviceFingerPrint;
    }

    /**
     * A new fingerprint on the template shows only in records built after this call.
     */
    public void setDeviceFingerPrint(KibanaDeviceFingerPrint deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }
}
