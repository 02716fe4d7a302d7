package com.dalmenia.kibana;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class KibanaUtils {

    /**
     * Reads the sticky battery broadcast; false when the system has sent none.
     */
    public static boolean isDeviceBatteryLow(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
    }
}
