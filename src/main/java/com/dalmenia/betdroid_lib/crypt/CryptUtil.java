/*
 * Encrypts and decrypts short strings, such as a username and password packed into a JSON array by
 * packStrings, with one AES-256 key that generateKeyIfNeed creates and stores Base64-encoded in
 * the "crypt_util" preferences. encrypt and decrypt read that key through key() on every call, so
 * generateKeyIfNeed must run first; without a key both log and return null. An encrypted value is
 * the IV followed by the ciphertext and its tag, and CredentialValidator checks values against
 * that layout by their length.
 */
package com.dalmenia.betdroid_lib.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.Tuple;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of the stored credentials. The key is made on demand and kept in the app's
 * private preferences; an encrypted value is Base64(iv + ciphertext).
 */
public class CryptUtil {
    private static final String PREFS = "crypt_util";
    private static final String KEY = "aes_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * encrypt writes this 12-byte nonce at the front of each value and decrypt reads it back from
     * the same offset, so IV_LENGTH and TAG_LENGTH must stay fixed for stored values to stay
     * readable.
     */
    public static final int IV_LENGTH = 12;
    public static final int TAG_LENGTH = 16;

    private static SharedPreferences prefs() {
        return BetdroidApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void generateKeyIfNeed() {
        // Returning early keeps the existing key, because a new key would make every value sealed
        // earlier fail its tag check in decrypt.
        if (hasKey()) {
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            String key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // commit writes synchronously, so the key is persisted before this method returns.
            prefs().edit().putString(KEY, key).commit();
        } catch (Exception e) {
            Logger.e(Logger.Type.TouchId, "key generation failed " + e.getMessage());
        }
    }

    public static boolean hasKey() {
        return prefs().getString(KEY, null) != null;
    }

    private static SecretKey key() {
        return new SecretKeySpec(Base64.decode(prefs().getString(KEY, null), Base64.NO_WRAP), "AES");
    }

    public static String packStrings(String username, String password) {
        return new JSONArray().put(username).put(password).toString();
    }

    /**
     * @return the pair packed by packStrings, or null when the text is not such a pair
     */
    public static Tuple.AB unpackStrings(String packed) {
        try {
            JSONArray array = new JSONArray(packed);
            // Missing or JSON-null entries become null, so "[\"a\"]" yields ("a", null); text that
            // is not a JSON array throws here and gives null.
            return new Tuple.AB(array.isNull(0) ? null : array.getString(0), array.isNull(1) ? null : array.getString(1));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the encrypted text, or null without a key or on failure
     */
    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call draws a fresh random IV, so the same text encrypts differently every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_LENGTH * 8, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: 20 bytes of UTF-8 give 36 sealed bytes (the text plus the 16-byte tag), so
            // out holds 48 bytes and the Base64 text is 64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(Logger.Type.TouchId, "encrypt failed " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the plain text, or null without a key, for a value not sealed with this key, or on failure
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV comes from the first 12 bytes and the rest, tag included, goes to doFinal;
            // input shorter than 12 bytes makes the parameter spec throw, which also ends in null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_LENGTH * 8, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(Logger.Type.TouchId, "decrypt failed " + e.getMessage());
            return null;
        }
    }
}
