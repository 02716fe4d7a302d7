/*
 * Kensis logger settings: identity and access strings, a secret key, a session token, an
 * expiration date kept as text, a stream name, a pool id and an enabled switch.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class KensisConfig {
    private String identityId;
    private String accessId;
    private String secretKey;
    private String sessionToken;
    /**
     * The expiration date stays a String; nothing here parses it.
     */
    private String expirationDate;
    private String stream;
    /**
     * The uppercase field name is also the JSON key Gson matches.
     */
    private String POOL_ID_PROD;
    private boolean enabled;

    public String getIdentityId() {
        return identityId;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getStream() {
        return stream;
    }

    public String getPOOL_ID_PROD() {
        return POOL_ID_PROD;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
