/*
 * Device facts for the fingerprint, filled through the Builder and read only by Gson
 * serialization. The string fields stay null when not set, while isLowBattery is a primitive and
 * defaults to false.
 */
package com.dalmenia.kibana.model;

/**
 * The device part of the Kibana device fingerprint.
 */
public class KibanaDevice {

    private String uuid;
    private String model;
    private String platform;
    private String type;
    private String version;
    private boolean isLowBattery;

    /**
     * The builder writes into a single instance, and build returns that same object rather than a
     * copy.
     */
    public static class Builder {
        private final KibanaDevice device = new KibanaDevice();

        public Builder setUuid(String uuid) {
            device.uuid = uuid;
            return this;
        }

        public Builder setModel(String model) {
            device.model = model;
            return this;
        }

        public Builder setPlatform(String platform) {
            device.platform = platform;
            return this;
        }

        public Builder setType(String type) {
            device.type = type;
            return this;
        }

        public Builder setVersion(String version) {
            device.version = version;
            return this;
        }

        /**
         * As a primitive, this value is always written by Gson, even when it was never set.
         */
        public Builder setIsLowBattery(boolean isLowBattery) {
            device.isLowBattery = isLowBattery;
            return this;
        }

        public KibanaDevice build() {
            return device;
        }
    }
}
