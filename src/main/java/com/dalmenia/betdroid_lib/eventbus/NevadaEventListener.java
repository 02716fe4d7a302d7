/*
 * Receiver of NevadaEvent instances, called by ApplicationEventBus on the main thread.
 */
package com.dalmenia.betdroid_lib.eventbus;

public interface NevadaEventListener {

    void onEventMainThread(NevadaEvent event);
}
