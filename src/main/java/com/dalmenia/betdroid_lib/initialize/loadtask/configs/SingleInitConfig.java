/*
 * Holds one process-wide single-init document and answers state questions from it. instance()
 * lazily creates an empty document, and replaces it whenever the application context differs from
 * the stored one, so a document set under an earlier context is dropped. setInstance installs a
 * parsed document, binds it to the current context and copies its landing URL into the static
 * LANDING_URL. State checks compare codes ignoring case, and return false on a null list or code.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.nativeNetwork.model.ConfigSettings;
import com.dalmenia.betdroid_lib.nativeNetwork.model.PlayerLoginResponse;

import java.util.List;

/**
 * The single-init (state) document: geo-IP, unified data, the valid and the stadium states.
 * One instance per application; an empty one until the document arrives.
 */
public class SingleInitConfig {
    public static String LANDING_URL;
    private static SingleInitConfig instance;

    /**
     * transient, so Gson neither reads nor writes it; it only marks which context the instance
     * belongs to.
     */
    private transient Context context;
    private GeoLocationData geoLocationData;
    private UnifiedDataConfig unifiedDataConfig;
    private ConfigSettings configSettings;
    private PlayerLoginResponse playerLoginResponse;
    private List<String> validStates;
    private List<String> stadiumStates;
    private String landingUrl;

    public static synchronized SingleInitConfig instance() {
        Context context = BetdroidApplication.getContext();
        // Context is compared by reference, so any other context object counts as a change.
        if (instance == null || instance.context != context) {
            instance = new SingleInitConfig();
            instance.context = context;
        }
        return instance;
    }

    public static SingleInitConfig getInstance() {
        return instance();
    }

    public static synchronized void setInstance(SingleInitConfig config) {
        config.context = BetdroidApplication.getContext();
        instance = config;
        LANDING_URL = config.landingUrl;
    }

    public boolean checkCurrentStateIsStadium(Context context) {
        return checkCurrentStateIsStadium(Prefs.getLastStateCode(context));
    }

    /**
     * Takes a state code or a region name (mapped through the unified region map).
     */
    public boolean checkCurrentStateIsStadium(String state) {
        // The direct match comes first: with stadiumStates [NJ], the state "nj" matches here.
        if (contains(stadiumStates, state)) {
            return true;
        }
        // Otherwise the state is taken as a region name. With mapRegionCode {New Jersey: NJ}, "New
        // Jersey" maps to NJ and matches. The map lookup is case-sensitive, and an unmapped name
        // gives null, which contains rejects.
        return state != null && unifiedDataConfig != null && unifiedDataConfig.getMapRegionCode() != null
                && contains(stadiumStates, unifiedDataConfig.getMapRegionCode().get(state));
    }

    public boolean isValidState() {
        return isValidState(Prefs.getLastStateCode(BetdroidApplication.getContext()));
    }

    public boolean isValidState(String stateCode) {
        return contains(validStates, stateCode);
    }

    public ConfigSettings getConfigSettings() {
        return configSettings;
    }

    public PlayerLoginResponse getPlayerLoginResponse() {
        return playerLoginResponse;
    }

    public void setPlayerLoginResponse(PlayerLoginResponse playerLoginResponse) {
        this.playerLoginResponse = playerLoginResponse;
    }

    public GeoLocationData getGeoLocationData() {
        return geoLocationData;
    }

    public UnifiedDataConfig getUnifiedDataConfig() {
        return unifiedDataConfig;
    }

    private static boolean contains(List<String> codes, String code) {
        if (codes == null || code == null) {
            return false;
        }
        for (String c : codes) {
            // Elements must be non-null, since each one is the receiver of this call; case is
            // ignored, so "nj" matches "NJ".
            if (c.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
