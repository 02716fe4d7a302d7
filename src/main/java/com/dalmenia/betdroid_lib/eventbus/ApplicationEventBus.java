package com.dalmenia.betdroid_lib.eventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app event bus: each event reaches the onEventMainThread method of the registered listeners
 * of its kind, on the main thread. An event no listener took (NEVADA_INIT, sent by the
 * Application before the home screen exists) waits for the first listener of its kind. A listener
 * with a lifecycle (the home screen) leaves the bus when it is destroyed.
 */
public class ApplicationEventBus {

    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> pending = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listener instanceof LifecycleOwner) {
                ((LifecycleOwner) listener).getLifecycle().addObserver((LifecycleEventObserver) (owner, change) -> {
                    if (change == Lifecycle.Event.ON_DESTROY) {
                        listeners.remove(listener);
                    }
                });
            }
            for (Object event : pending) {
                if (accepts(listener, event) && pending.remove(event)) {
                    mainHandler.post(() -> deliver(event));
                }
            }
        }
    }

    public void sendEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private static boolean accepts(Object listener, Object event) {
        return event instanceof NevadaEvent && listener instanceof NevadaEventListener
                || event instanceof GcmEvent && listener instanceof GcmEventListener;
    }

    private void deliver(Object event) {
        boolean delivered = false;
        for (Object listener : listeners) {
            if (!accepts(listener, event)) {
                continue;
            }
            delivered = true;
            if (event instanceof NevadaEvent) {
                ((NevadaEventListener) listener).onEventMainThread((NevadaEvent) event);
            } else {
                ((GcmEventListener) listener).onEventMainThread((GcmEvent) event);
            }
        }
        if (!delivered) {
            pending.add(event);
        }
    }
}
