/*
 * Immutable app event carrying only its kind; ApplicationEventBus routes it to NevadaEventListener
 * instances, and toString shows the kind in text.
 */
package com.dalmenia.betdroid_lib.eventbus;

public class NevadaEvent {

    public enum EventType {
        NEVADA_INIT, POST_LOGIN, FORGOT_PIN, REGISTER, OPEN_RATE_MYAPP
    }

    private final EventType type;

    public NevadaEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NevadaEvent{" + type + "}";
    }
}
