/*
 * Wraps popup texts in a SiteCoreContent key-to-text map and supplies a built-in English map for
 * Nevada that the constructor accepts.
 */
package com.dalmenia.betdroid_lib.pos;

import java.util.HashMap;

/**
 * The location and permission popup texts, with built-in texts for the Nevada state.
 */
public class PlayStorePopUpContent extends SiteCoreContent {

    /**
     * SiteCoreContent keeps this same map reference, so later changes to the map show through
     * getParameters.
     */
    public PlayStorePopUpContent(HashMap<String, String> parameters) {
        super(parameters);
    }

    /**
     * Builds a new map on each call, so a caller may change the result without affecting later
     * calls. Keys must match the ones the popups look up: for example, once this map is wrapped
     * and set on SiteCoreData, getPlayStorePopUpContent("ok_button") returns "OK".
     */
    public static HashMap<String, String> getLocationParametersForNevada() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("location_bluetooth_perm_tittle", "Nearby devices");
        parameters.put("location_bluetooth_perm_desc", "Allow access to nearby devices in Settings so that your location can be verified.");
        parameters.put("educational_popup_title", "Location required");
        parameters.put("educational_popup_description", "To play in Nevada we must verify that you are within the state. Please allow access to your location.");
        parameters.put("educational_popup_ok_button_text", "Continue");
        parameters.put("educational_popup_cancel_button_text", "Not now");
        // The two block popups each pair a title with a description; the generic button labels
        // follow.
        parameters.put("location_app_perm_block_popup_title", "Location permission needed");
        parameters.put("location_app_perm_block_popup_desc", "You cannot place bets until location access is allowed for this app.");
        parameters.put("location_service_block_popup_title", "Location services off");
        parameters.put("location_service_block_popup_desc", "You cannot place bets until location services are turned on.");
        parameters.put("location_app_perm_desc", "Please allow this app to access your location in Settings.");
        parameters.put("location_service_popup_desc", "Please turn on location services in Settings.");
        parameters.put("ok_button", "OK");
        parameters.put("settings_button", "Settings");
        parameters.put("cancel_button", "Cancel");
        return parameters;
    }
}
