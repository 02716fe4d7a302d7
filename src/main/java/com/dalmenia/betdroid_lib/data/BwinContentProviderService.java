/*
 * Foreground service whose only work is to hold a client on this app's own BwinProvider, found
 * through the same getAuthority, from onCreate until onDestroy. It posts a minimal notification
 * titled with the app label, as startForeground requires, and returns START_STICKY so the system
 * restarts it after killing it. onBind returns null, so the service cannot be bound.
 */
package com.dalmenia.betdroid_lib.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service that keeps the cross-app BwinProvider acquired while it runs.
 */
public class BwinContentProviderService extends Service {

    private static final String CHANNEL_ID = "bwin_content_provider";
    private static final int NOTIFICATION_ID = 7101;

    private ContentProviderClient providerClient;

    public BwinContentProviderService() {
    }

    /**
     * Used by the application before it starts the service; the running service is the one the
     * system creates.
     */
    public BwinContentProviderService(Context context) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // From API 26 every notification needs a channel; IMPORTANCE_MIN posts it without sound
        // and keeps it out of the status bar.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // The client is acquired after the service has entered the foreground and is released only
        // in onDestroy; it is null when no provider resolves, which onDestroy checks.
        providerClient = getContentResolver().acquireContentProviderClient(BwinProvider.getAuthority(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (providerClient != null) {
            providerClient.release();
        }
        super.onDestroy();
    }
}
