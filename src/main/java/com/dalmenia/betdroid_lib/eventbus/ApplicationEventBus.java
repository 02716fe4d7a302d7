package com.dalmenia.betdroid_lib.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app event bus: each event reaches the onEventMainThread method of the registered listeners
 * of its kind, on the main thread.
 */
public class ApplicationEventBus {

    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void sendEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        for (Object listener : listeners) {
            if (event instanceof NevadaEvent && listener instanceof NevadaEventListener) {
                ((NevadaEventListener) listener).onEventMainThread((NevadaEvent) event);
            } else if (event instanceof GcmEvent && listener instanceof GcmEventListener) {
                ((GcmEventListener) listener).onEventMainThread((GcmEvent) event);
            }
        }
    }
}
