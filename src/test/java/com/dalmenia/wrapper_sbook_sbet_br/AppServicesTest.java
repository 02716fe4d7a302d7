package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.BwinContentProviderService;
import com.dalmenia.betdroid_lib.data.BwinProvider;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.ui.fragment.RateTheAppDialogFragment;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.web.BaseWebView;
import com.dalmenia.kibana.KinesisLogger;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.logging.AppLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class AppServicesTest {
    private BetdroidApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PageShadow.reset();
        app = BetdroidApplication.instance();
        prefs = app.getSharedPreferences("betdroid_prefs", Context.MODE_PRIVATE);
    }

    /** A config that lists this package for the data migration. */
    private void listPackage() {
        DynaconConfigInfo info = DynaconConfigLoadTask.loadFallback(app);
        info.appPackagesList = Collections.singletonList(app.getPackageName());
        AppConfig.instance().updateConfigs(info);
        Page.idle();
    }

    private static JsonObject fingerPrint(String part) {
        JsonObject record = new Gson().toJsonTree(KinesisLogger.getInstance().getKibanaMessage()).getAsJsonObject();
        return record.getAsJsonObject("deviceFingerPrint").getAsJsonObject(part);
    }

    private static String logged(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    // J24
    @Test
    public void loggerReachesLogAndAppLoggerStaysSilent() {
        Logger.i(Logger.Type.Tracker, "info line");
        Logger.e("Custom", "error line");
        AppLogger.logError("Silent", "never");
        new BaseWebView.Client() { }.onPageFinished(null, "https://x/");
        assertTrue(logged("Tracker").contains("info line"));
        assertTrue(logged("Custom").contains("error line"));
        assertEquals("", logged("Silent"));
        assertTrue(logged("Web"), logged("Web").contains(getClass().getName() + "$1.onPageFinished() url: https://x/"));
    }

    @Test
    public void kibanaFingerPrintCarriesAppDeviceAndPosIp() {
        assertEquals("sbook", fingerPrint("app").get("brand").getAsString());
        assertEquals(app.getPackageName(), fingerPrint("app").get("bundleId").getAsString());
        assertEquals(android.os.Build.MODEL, fingerPrint("device").get("model").getAsString());
        app.setIpAddressFromPos("10.1.2.3");
        assertEquals("10.1.2.3", fingerPrint("network").get("deviceIP").getAsString());
    }

    @Test
    public void pushTokenRegisteredOnlyWithMarketingNotifications() {
        prefs.edit().putBoolean("marketing_notification", false).commit();
        app.getEventBus().sendEvent(new GcmEvent(GcmEvent.EventType.REGISTRATION_FINISHED, "off"));
        assertNotEquals("off", TrackerHandler.getInstance().getDeviceToken());
        prefs.edit().putBoolean("marketing_notification", true).commit();
        app.getEventBus().sendEvent(new GcmEvent(GcmEvent.EventType.REGISTRATION_FINISHED, "on"));
        assertEquals("on", TrackerHandler.getInstance().getDeviceToken());
    }

    // J21
    private void row(String ssoKey) {
        app.getContentResolver().acquireContentProviderClient("com.dalmenia.betdroid_lib.bwinprovider");
        ContentValues values = new ContentValues();
        values.put("TARGET_PACKAGE", app.getPackageName());
        values.put("ssoKey", ssoKey);
        values.put("isAutoLogin", 1);
        values.put("isFingerprintLogin", 1);
        values.put("FAVOURITES", "[1,2]");
        values.put("USER_CURRENCY_KEY", "BRL");
        values.put("SMS_KEY", 1);
        values.put("decryptKey", "dk");
        app.getContentResolver().insert(BwinProvider.getInstance().CONTENT_URI, values);
    }

    @Test
    public void migrationStoresTheRowOfThisPackage() {
        String sso = Base64.encodeToString(new byte[40], Base64.NO_WRAP);
        row(sso);
        listPackage();
        app.readAndSaveValuesFromLocalDB();
        assertEquals(sso, prefs.getString("encrypted_user_credentials", null));
        assertTrue(prefs.getBoolean("auto_login", false) && prefs.getBoolean("fingerprint_login", false));
        Cursor c = app.getContentResolver().query(BwinProvider.getInstance().UPDATE_CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("isDataMigrated")));
        c.close();
        app.migrateAllDataPostSuccessLogin();
        assertEquals("[1,2]", prefs.getString("favourites", null));
        assertEquals("BRL", prefs.getString("last_user_currency", null));
        assertTrue(prefs.getBoolean("sms_notification", false));
        assertEquals("dk", app.readDecryptValue());
    }

    @Test
    public void migrationSkipsUnlistedPackageAndInvalidSso() {
        row("bad");
        app.readAndSaveValuesFromLocalDB();
        app.migrateAllDataPostSuccessLogin();
        assertNull(app.readDecryptValue());
        assertTrue(prefs.getAll().toString(), !prefs.contains("migrated_sso") && !prefs.contains("favourites"));
        listPackage();
        app.readAndSaveValuesFromLocalDB();
        assertEquals("bad", prefs.getString("migrated_sso", null));
        assertFalse(prefs.contains("encrypted_user_credentials") || prefs.contains("auto_login"));
    }

    @Test
    public void migrationFlowClosesRateDialog() {
        HomeActivitySWSBBR home = Page.open();
        HomeActivityWrapper.showRateApp(home);
        Page.idle();
        Dialog dialog = RateTheAppDialogFragment.getInstance().getDialog();
        assertTrue(dialog.isShowing());
        Page.send(home, "{\"eventName\":\"initiateMigrationFlow\",\"parameters\":{}}");
        assertFalse(dialog.isShowing());
        assertTrue(PageShadow.sent.toString().contains("SENSITIVE_EVENT"));
    }

    // J22
    @Test
    public void imageCacheKeepsBitmaps() {
        app.initializeUilLibrary();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        app.addImageToCache("img://a", bitmap);
        app.addImageToCache("img://b", null);
        assertSame(bitmap, app.getImageFromCache("img://a"));
        assertNull(app.getImageFromCache("img://unknown"));
    }

    // J23
    @Test
    public void utilities() throws Exception {
        File dataDir = app.getCacheDir().getParentFile();
        File kept = new File(dataDir, "lib/x.so");
        File gone = new File(dataDir, "files/x.txt");
        kept.getParentFile().mkdirs();
        gone.getParentFile().mkdirs();
        assertTrue(kept.createNewFile() && gone.createNewFile());
        app.clearApplicationData();
        assertTrue(kept.exists());
        assertFalse(gone.exists());

        app.setUserData(new Gson().fromJson("{\"balance\":{\"currency\":\"EUR\"}}", Userdata.class));
        assertEquals("EUR", prefs.getString("last_user_currency", null));

        assertFalse(BetdroidApplication.isTablet(app));
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(BetdroidApplication.isTablet(app));

        assertTrue(app.isSportsProduct() && !app.isCasinoProduct());

        app.showForeGroundContentService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BwinContentProviderService.class.getName(), started.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.showForeGroundContentService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
