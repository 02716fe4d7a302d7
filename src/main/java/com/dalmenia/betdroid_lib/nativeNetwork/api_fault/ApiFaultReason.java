/*
 * Backend fault names, matched to the error body's Fault field exactly.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.api_fault;

public enum ApiFaultReason {
    InvalidPlayerSession, NotAuthorized
}
