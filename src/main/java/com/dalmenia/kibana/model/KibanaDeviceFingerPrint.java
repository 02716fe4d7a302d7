/*
 * Groups the device, app and network parts that KibanaMessage carries. The Builder sets all three
 * parts. Only the network part also has a getter and a setter, so it can be read or swapped after
 * building, and any part never set stays null.
 */
package com.dalmenia.kibana.model;

/**
 * The device, app and network facts sent with each Kibana record.
 */
public class KibanaDeviceFingerPrint {

    private KibanaDevice device;
    private KibanaApp app;
    private KibanaNetwork network;

    /**
     * Returns the held object itself, so calling setDeviceIP on it changes this fingerprint in
     * place.
     */
    public KibanaNetwork getNetwork() {
        return network;
    }

    public void setNetwork(KibanaNetwork network) {
        this.network = network;
    }

    public static class Builder {
        private final KibanaDeviceFingerPrint fingerPrint = new KibanaDeviceFingerPrint();

        public Builder setDevice(KibanaDevice device) {
            fingerPrint.device = device;
            return this;
        }

        public Builder setApp(KibanaApp app) {
            fingerPrint.app = app;
            return this;
        }

        public Builder setNetwork(KibanaNetwork network) {
            fingerPrint.network = network;
            return this;
        }

        public KibanaDeviceFingerPrint build() {
            return fingerPrint;
        }
    }
}
