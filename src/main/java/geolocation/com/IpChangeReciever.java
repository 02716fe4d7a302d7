package geolocation.com;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * A network change may bring a new IP: it triggers a new geolocation check.
 */
public class IpChangeReciever extends BroadcastReceiver {

    public IpChangeReciever(Activity activity) {
    }

    /** Registered by the app's GeoLocationManager, which is there when this is called. */
    @Override
    public void onReceive(Context context, Intent intent) {
        BetdroidApplication.instance().getGeoLocationManager().refreshLocation();
    }
}
