/*
 * Lists the three update states; the constant names are lowercase as they stand.
 */
package com.dalmenia.betdroid_lib.initialize;

public enum UpdateStatus {
    required, optional, not_required
}
