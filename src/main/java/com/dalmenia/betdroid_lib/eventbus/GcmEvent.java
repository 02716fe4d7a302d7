/*
 * Immutable push event pairing its kind with a device token; ApplicationEventBus hands it only to
 * GcmEventListener instances and holds it while none is registered.
 */
package com.dalmenia.betdroid_lib.eventbus;

public class GcmEvent {

    public enum EventType {
        REGISTRATION_FINISHED
    }

    private final EventType type;
    private final String deviceToken;

    public GcmEvent(EventType type, String deviceToken) {
        this.type = type;
        this.deviceToken = deviceToken;
    }

    public EventType getType() {
        return type;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
