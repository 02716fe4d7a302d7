/*
 * Polls the device's public IP on one background thread at a fixed delay. When a lookup returns an
 * IP different from the previous one, it posts a geolocation refresh to the main thread.
 * startMyIpService creates the executor, and isMyIpServiceRunning reports true until
 * stopMyIpService shuts it down. The first lookup only records the IP.
 */
package geolocation.com;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polls the public IP from the IP service; a change triggers a new geolocation check.
 */
public class MyIpService {

    private final Context context;
    private final GeoLocationManager geoLocationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService executor;
    /**
     * Null until the first successful lookup, so that lookup never triggers a refresh.
     */
    private volatile String lastIp;

    public MyIpService(Context context, GeoLocationManager geoLocationManager) {
        this.context = context.getApplicationContext();
        this.geoLocationManager = geoLocationManager;
    }

    public void startMyIpService(int intervalSeconds) {
        executor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the first check at once. The fixed delay counts from the end
        // of each check, so a slow lookup pushes the next one back instead of overlapping it; with
        // 60, each check starts about 60 s after the previous one finished.
        executor.scheduleWithFixedDelay(this::check, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    public boolean isMyIpServiceRunning() {
        return executor != null && !executor.isShutdown();
    }

    public void stopMyIpService() {
        // Requires a prior startMyIpService, since executor is null before it; shutdownNow also
        // interrupts a check in progress.
        executor.shutdownNow();
    }

    private void check() {
        try {
            String ip = NetWorkService.getInstance(context).getMyIp();
            if (lastIp != null && !lastIp.equals(ip)) {
                Logger.i(Logger.Type.Location, "IP changed " + lastIp + " -> " + ip);
                // Posted to the main looper so refreshLocation runs on the UI thread, not on the
                // executor thread.
                mainHandler.post(geoLocationManager::refreshLocation);
            }
            // Stored on every lookup: the sequence A, B, B triggers exactly one refresh.
            lastIp = ip;
        } catch (Exception e) {
            Logger.e(Logger.Type.Location, "IP lookup failed: " + e);
        }
    }
}
