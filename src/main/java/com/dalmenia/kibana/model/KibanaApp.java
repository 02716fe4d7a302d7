/*
 * Value object of app facts for the fingerprint, filled through the nested Builder. It has no
 * getters, so its fields are read only by Gson serialization, where each field name becomes the
 * JSON key. A field that was never set stays null, and Gson leaves null fields out by default.
 */
package com.dalmenia.kibana.model;

/**
 * The app part of the Kibana device fingerprint.
 */
public class KibanaApp {

    private String brand;
    private String bundleId;
    private String channel;
    private String dbInfo;
    private String environment;
    private String flavour;
    private String frontEndID;
    private String indigoFrontEndID;
    private String unityBrandName;
    private String cnsSublabel;
    private String label;
    private String product;
    private String version;
    private String versionCode;

    /**
     * The builder wraps a single instance and each setter writes straight into it, returning the
     * builder so calls can be chained.
     */
    public static class Builder {
        private final KibanaApp app = new KibanaApp();

        public Builder setBrand(String brand) {
            app.brand = brand;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            app.bundleId = bundleId;
            return this;
        }

        public Builder setChannel(String channel) {
            app.channel = channel;
            return this;
        }

        public Builder setDbInfo(String dbInfo) {
            app.dbInfo = dbInfo;
            return this;
        }

        public Builder setEnvironment(String environment) {
            app.environment = environment;
            return this;
        }

        public Builder setFlavour(String flavour) {
            app.flavour = flavour;
            return this;
        }

        public Builder setFrontEndID(String frontEndID) {
            app.frontEndID = frontEndID;
            return this;
        }

        public Builder setIndigoFrontEndID(String indigoFrontEndID) {
            app.indigoFrontEndID = indigoFrontEndID;
            return this;
        }

        public Builder setUnityBrandName(String unityBrandName) {
            app.unityBrandName = unityBrandName;
            return this;
        }

        /**
         * The method is named setCNSSublabel, but the value is stored in the field cnsSublabel.
         */
        public Builder setCNSSublabel(String cnsSublabel) {
            app.cnsSublabel = cnsSublabel;
            return this;
        }

        public Builder setLabel(String label) {
            app.label = label;
            return this;
        }

        public Builder setProduct(String product) {
            app.product = product;
            return this;
        }

        public Builder setVersion(String version) {
            app.version = version;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            app.versionCode = versionCode;
            return this;
        }

        /**
         * Returns the object the setters wrote into, not a copy: a setter called after build still
         * changes the built app, and a second build returns the same instance.
         */
        public KibanaApp build() {
            return app;
        }
    }
}
