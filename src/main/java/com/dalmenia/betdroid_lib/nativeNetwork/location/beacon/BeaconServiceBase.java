package com.dalmenia.betdroid_lib.nativeNetwork.location.beacon;

import com.dalmenia.betdroid_lib.nativeNetwork.model.PlayerLoginResponse;

/**
 * Beacon location checks: they run once the service holds a license and a logged-in player.
 */
public abstract class BeaconServiceBase {

    protected String licenseString;
    protected PlayerLoginResponse playerLoginResponse;

    public void setLicenseString(String licenseString) {
        this.licenseString = licenseString;
    }

    public void playerLogin(PlayerLoginResponse playerLoginResponse) {
        this.playerLoginResponse = playerLoginResponse;
        if (licenseString != null && playerLoginResponse != null) {
            startScan();
        }
    }

    protected abstract void startScan();
}
