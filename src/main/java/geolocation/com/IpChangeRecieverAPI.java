package geolocation.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * API variant of the IP-change detector: on a network change it asks the IP service at once,
 * so a check follows only a real IP change.
 */
public class IpChangeRecieverAPI extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeoLocationManager geoLocationManager = BetdroidApplication.instance().getGeoLocationManager();
        if (geoLocationManager != null && geoLocationManager.getMyIpService() != null) {
            geoLocationManager.getMyIpService().checkNow();
        }
    }
}
