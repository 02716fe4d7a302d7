package geolocation.com;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.location.LocationHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Geolocation checks for the licence: each check sends the latest location to the page. While
 * the player is in the foreground, an IP change (seen by polling the IP service, or by the
 * network-change receiver when Entain IP detection is on) triggers a new check.
 */
public class GeoLocationManager {

    private static final int DEFAULT_IP_CHANGE_INTERVAL = 60;

    private final Activity activity;
    private MyIpService myIpService;

    public GeoLocationManager(Activity activity) {
        this.activity = activity;
    }

    public void startForegroundGeolocation(boolean isBackground) {
        Logger.i(Logger.Type.Location, "startForegroundGeolocation background=" + isBackground);
        FeaturesConfig featuresConfig = AppConfig.instance().getFeaturesConfig();
        if (!featuresConfig.isEnableBeacons() && featuresConfig.isiPChangeGeoComplyPoll()) {
            if (featuresConfig.isEnableEntainIPDetection()) {
                BetdroidApplication app = BetdroidApplication.instance();
                app.registerReceiver(app.ipChangeReciever(activity), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else if (myIpService == null || !myIpService.isMyIpServiceRunning()) {
                int interval = BetdroidApplication.instance().getIpChangeInterval();
                myIpService = new MyIpService(activity, this);
                myIpService.startMyIpService(interval > 0 ? interval : DEFAULT_IP_CHANGE_INTERVAL);
            }
        }
        refreshLocation();
    }

    public MyIpService getMyIpService() {
        return myIpService;
    }

    /** A switch to another state drops the old state's IP watch; the next start renews it. */
    public void setStateSwitch(boolean stateSwitch) {
        if (stateSwitch && myIpService != null && myIpService.isMyIpServiceRunning()) {
            myIpService.stopMyIpService();
        }
    }

    public void refreshLocation() {
        Logger.i(Logger.Type.Location, "refreshLocation");
        if (activity instanceof HomeActivityWrapper) {
            ((HomeActivityWrapper) activity).webContainer.sendToWeb(LocationHelper.getInstance(activity).getMainJson().toString());
        }
    }
}
