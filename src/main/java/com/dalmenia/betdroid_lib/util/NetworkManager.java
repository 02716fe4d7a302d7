/*
 * Watches the system's default network and reports when it comes up or is lost to registered
 * listeners, always on the main thread. The system callback posts to a main-looper Handler. On
 * loss, it also sets the application's network-changed flag before notifying listeners.
 * isConnected asks the system directly and does not depend on those callbacks.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.BetdroidApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the default network and tells its listeners, on the main thread, when it comes up or
 * goes down. A lost network is recorded as a network change on the application.
 */
public class NetworkManager {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final ConnectivityManager connectivityManager;
    /**
     * Iteration uses a snapshot, so a listener may unregister itself during a callback, and
     * listeners can be added from other threads.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // If registration throws, the error is only logged. Listeners then get no callbacks,
            // but isConnected still works.
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // The system calls onAvailable on its own thread, so listener calls are posted
                    // to the main thread.
                    mainHandler.post(() -> {
                        for (ConnectionListener listener : listeners) {
                            listener.onConnected();
                        }
                    });
                }

                @Override
                public void onLost(Network network) {
                    mainHandler.post(() -> {
                        // The application flag is set before listeners run, so they can already
                        // see it.
                        BetdroidApplication.instance().setNetworkChanged(true);
                        for (ConnectionListener listener : listeners) {
                            listener.onDisconnected();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger.e(Logger.Type.other, "NetworkManager: " + e.getMessage());
        }
    }

    public void registerConnectionListener(ConnectionListener listener) {
        // A listener already in the list, judged by equals, is not added again, so it is notified
        // only once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        // A null result means there is no active network, which counts as disconnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
