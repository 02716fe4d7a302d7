/*
 * Result callback for backend calls: Retrofit response, or any failure object.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import retrofit2.Response;

public interface NetWorkCallBacks {

    void onSuccess(Response response);

    void onFailure(Object o);
}
