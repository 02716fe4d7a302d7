/*
 * Receiver of GcmEvent instances; ApplicationEventBus calls it on the main thread.
 */
package com.dalmenia.betdroid_lib.eventbus;

public interface GcmEventListener {

    void onEventMainThread(GcmEvent event);
}
