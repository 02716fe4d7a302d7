/*
 * Receives each NJ sign-in or registration outcome with its event parameters.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import java.util.Map;

public interface NJAccountsCallback {
    void onResult(boolean success, Map<String, Object> eventParams);
}
