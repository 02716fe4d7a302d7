package com.dalmenia.betdroid_lib.crypt;

import android.util.Base64;

/**
 * Tells a stored or migrated encrypted credential (CryptUtil's Base64 of iv + ciphertext) from an
 * unusable one.
 */
public class CredentialValidator {

    public static boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        try {
            return Base64.decode(value, Base64.NO_WRAP).length > CryptUtil.IV_LENGTH + CryptUtil.TAG_LENGTH;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isInvalid(String value) {
        return !isValid(value);
    }
}
