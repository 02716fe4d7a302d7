/*
 * Callback that hands fetched data of type T to its receiver.
 */
package com.dalmenia.betdroid_lib.data;

public interface UpdateDataListener<T> {
    void onDataReceived(T data);
}
