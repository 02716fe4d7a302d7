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

    private final Activity activity;

    public IpChangeReciever(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BetdroidApplication app = BetdroidApplication.instance();
        if (app.getGeoLocationManager() == null) {
            app.initGeoLocationManager(activity);
        }
        app.getGeoLocationManager().refreshLocation();
    }
}
