package com.dalmenia.betdroid_lib.login;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.Tuple;

/**
 * Keeps the user's username and password in memory (decrypted from the stored credentials) for
 * auto-login and fingerprint login.
 */
public class AutoLoginHelper {
    private static AutoLoginHelper instance;
    private Tuple.AB credentials;
    private boolean openedLoginPage;

    public static synchronized AutoLoginHelper getInstance() {
        if (instance == null) {
            instance = new AutoLoginHelper();
        }
        return instance;
    }

    /**
     * Decrypts the stored credentials into memory. Nothing stored, or nothing readable, leaves
     * none in memory (so credentials forgotten in Prefs are forgotten here too).
     */
    public void loadCredentialsToInMemory() {
        String encrypted = Prefs.getEncryptedUserCredentials(BetdroidApplication.getContext());
        String packed = encrypted == null || !CryptUtil.hasKey() ? null : CryptUtil.decrypt(encrypted);
        credentials = packed == null ? null : CryptUtil.unpackStrings(packed);
        Logger.i(Logger.Type.TouchId, "credentials loaded: " + (credentials != null));
    }

    /**
     * Holds the credentials the user just logged in with.
     */
    public void setInMemoryCredentials(String username, String password) {
        credentials = new Tuple.AB(username, password);
    }

    /**
     * Encrypts the in-memory credentials into Prefs.
     */
    public void saveCredentials(Context context) {
        CryptUtil.generateKeyIfNeed();
        if (CryptUtil.hasKey() && hasCredentials()) {
            Prefs.setEncryptedUserCredentials(context, CryptUtil.encrypt(CryptUtil.packStrings(credentials.username, credentials.password)));
        }
    }

    /**
     * @return the in-memory credentials, or null when none were loaded or set
     */
    public Tuple.AB getInMemoryCredentials() {
        return credentials;
    }

    public boolean hasCredentials() {
        return credentials != null && credentials.password != null;
    }

    public boolean isOpenedLoginPage() {
        return openedLoginPage;
    }

    public void setOpenedLoginPage(boolean openedLoginPage) {
        this.openedLoginPage = openedLoginPage;
    }
}
