/*
 * Network facts for the fingerprint, built through the Builder. deviceIP can also be set on the
 * built object, so the IP can change in place, and the change shows in every fingerprint that
 * holds this object.
 */
package com.dalmenia.kibana.model;

/**
 * The network part of the Kibana device fingerprint.
 */
public class KibanaNetwork {

    private String channel;
    private String deviceIP;
    private String isp;
    /**
     * A primitive, so it is false when never set.
     */
    private boolean isVPNConnected;

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public static class Builder {
        private final KibanaNetwork network = new KibanaNetwork();

        public Builder setChannel(String channel) {
            network.channel = channel;
            return this;
        }

        public Builder setDeviceIP(String deviceIP) {
            network.deviceIP = deviceIP;
            return this;
        }

        public Builder setISP(String isp) {
            network.isp = isp;
            return this;
        }

        public Builder setVPNConnected(boolean isVPNConnected) {
            network.isVPNConnected = isVPNConnected;
            return this;
        }

        public KibanaNetwork build() {
            return network;
        }
    }
}
