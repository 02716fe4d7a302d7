/*
 * Shake gesture switch with a recipient address string and a sender section; the boolean reads
 * false and the others null when the JSON omits them.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class EnableShakeGestureUUID {
    private boolean enableShakeGesture;
    private String toEmailString;
    private FromEMail fromEMail;

    public boolean isEnableShakeGesture() {
        return enableShakeGesture;
    }

    public String getToEmailString() {
        return toEmailString;
    }

    public FromEMail getFromEMail() {
        return fromEMail;
    }
}
