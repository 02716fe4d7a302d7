/*
 * Runs the beacon check on Android. Once the base class has both a license and a login, startScan
 * clears the address set and starts a Bluetooth LE scan whose callback records each device found.
 * A main-looper timer stops the scan after the window and logs the count. The single eager
 * instance keeps one set and one callback for every scan.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.location.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Android beacon service: a Bluetooth LE scan of a fixed window that counts the beacons in reach.
 */
public class BeaconServiceDroid extends BeaconServiceBase {

    private static final long SCAN_WINDOW_MS = 10000;
    private static final BeaconServiceDroid instance = new BeaconServiceDroid();
    /**
     * Holds device addresses, so repeated advertisements from one beacon count only once.
     */
    private final Set<String> beacons = new HashSet<>();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            beacons.add(result.getDevice().getAddress());
        }
    };

    public static BeaconServiceDroid getInstance() {
        return instance;
    }

    @Override
    protected void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // There is no adapter on a device without Bluetooth, and getBluetoothLeScanner gives null
        // while Bluetooth is off; either case ends the attempt with a log.
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            Logger.e(Logger.Type.Location, "beacon scan: no Bluetooth LE scanner");
            return;
        }
        try {
            // Cleared first so the logged count covers only this scan window.
            beacons.clear();
            scanner.startScan(scanCallback);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                scanner.stopScan(scanCallback);
                Logger.i(Logger.Type.Location, "beacon scan for " + playerLoginResponse.PlayerId + ": " + beacons.size() + " beacons");
            }, SCAN_WINDOW_MS);
        } catch (SecurityException e) {
            // Thrown when the app lacks the Bluetooth scan permission; the scan is skipped and
            // only logged.
            Logger.e(Logger.Type.Location, "beacon scan not permitted: " + e.getMessage());
        }
    }
}
