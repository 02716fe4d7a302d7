/*
 * Robolectric tests of application-wide services: logging, the device fingerprint in the log
 * record, push token registration, cross-app data migration through content providers, the rate
 * dialog, the image cache and several helpers. A config server, started once for the class, serves
 * the config JSON with an added package list. Each test resets the page shadow and reads the app's
 * shared preferences. The migration tests write a row into this app's provider and create fake
 * providers of other apps to capture the settings handed to them.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.google.gson.JsonParser;

import app.logging.AppLogger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class AppServicesTest {
    private BetdroidApplication app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void server() throws Exception {
        // The added list holds this library's package and two others, one of which gets a provider
        // registered in the migration test.
        Page.serveConfig("dynacon_config.json", config -> config.add("appPackagesList",
                JsonParser.parseString("[\"com.dalmenia.betdroid_lib\",\"app.sbook.missing\",\"app.sbook.casino\"]")));
    }

    @AfterClass
    public static void stop() {
        // Runs once after all tests in the class.
        Page.stopConfig();
    }

    @Before
    public void setUp() {
        PageShadow.reset();
        app = BetdroidApplication.instance();
        // The same preferences file the app writes, read back in assertions.
        prefs = app.getSharedPreferences("betdroid_prefs", Context.MODE_PRIVATE);
    }

    /** A config that lists this package for the data migration. */
    private void listPackage() {
        DynaconConfigInfo info = DynaconConfigLoadTask.loadFallback(app);
        // Starts from the fallback config, lists only this package, and applies it so the
        // migration reacts; idling lets the posted work finish.
        info.appPackagesList = Collections.singletonList(app.getPackageName());
        AppConfig.instance().updateConfigs(info);
        Page.idle();
    }

    private static JsonObject fingerPrint(String part) {
        // Serialised through Gson so nested parts can be reached by their JSON names.
        JsonObject record = new Gson().toJsonTree(KinesisLogger.getInstance().getKibanaMessage()).getAsJsonObject();
        return record.getAsJsonObject("deviceFingerPrint").getAsJsonObject(part);
    }

    private static String logged(String tag) {
        StringBuilder all = new StringBuilder();
        // Concatenates every message for the tag, one per line; the result is an empty string when
        // there are none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void loggerReachesLogAndAppLoggerStaysSilent() {
        Logger.i(Logger.Type.Tracker, "info line");
        Logger.e("Custom", "error line");
        // AppLogger writes nothing, so the tag has no entries.
        AppLogger.logError("Silent", "never");
        // The base client logs with the runtime class name, here this test's first anonymous
        // class, ending in $1.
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
        // The device IP in the network part comes from the value set from POS.
        app.setIpAddressFromPos("10.1.2.3");
        assertEquals("10.1.2.3", fingerPrint("network").get("deviceIP").getAsString());
    }

    @Test
    public void pushTokenRegisteredOnlyWithMarketingNotifications() {
        // commit, not apply, so the value is written before the event is sent.
        prefs.edit().putBoolean("marketing_notification", false).commit();
        // With marketing notifications off, the registration token is not stored.
        app.getEventBus().sendEvent(new GcmEvent(GcmEvent.EventType.REGISTRATION_FINISHED, "off"));
        assertNotEquals("off", TrackerHandler.getInstance().getDeviceToken());
        prefs.edit().putBoolean("marketing_notification", true).commit();
        app.getEventBus().sendEvent(new GcmEvent(GcmEvent.EventType.REGISTRATION_FINISHED, "on"));
        assertEquals("on", TrackerHandler.getInstance().getDeviceToken());
    }

    /** The provider of another app, at the authority it is created under: keeps the rows written to it. */
    public static class OtherApp extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Keeps the inserted values and echoes the URI back.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** A sibling app's row for this package, written into this app's provider. */
    private void row(String ssoKey) {
        app.getContentResolver().acquireContentProviderClient("com.dalmenia.betdroid_lib.bwinprovider");
        ContentValues values = new ContentValues();
        // TARGET_PACKAGE names this app, so the row is addressed to it.
        values.put("TARGET_PACKAGE", app.getPackageName());
        values.put("ssoKey", ssoKey);
        values.put("isAutoLogin", 1);
        values.put("isFingerprintLogin", 1);
        values.put("sliderGamesEnabled", 1);
        values.put("isSliderAnimated", 1);
        values.put("FAVOURITES", "[1,2]");
        values.put("USER_CURRENCY_KEY", "BRL");
        values.put("decryptKey", "dk");
        app.getContentResolver().insert(BwinProvider.getInstance().CONTENT_URI, values);
    }

    @Test
    @Config(application = Page.App.class)
    public void migrationImportsTheSiblingRowAndHandsSettingsToListedApps() throws Exception {
        // A 40-byte value, Base64-encoded without wrapping (56 characters); the migration accepts
        // it, unlike "bad" below.
        String sso = Base64.encodeToString(new byte[40], Base64.NO_WRAP);
        row(sso);
        OtherApp listed = Robolectric.buildContentProvider(OtherApp.class).create("app.sbook.casino.bwinprovider").get();
        // Only the provider of the listed package should receive the handed settings; the unlisted
        // one must stay empty.
        OtherApp unlisted = Robolectric.buildContentProvider(OtherApp.class).create("app.unlisted.bwinprovider").get();
        HomeActivitySWSBBR home = Page.open();
        // Opening the home activity starts the content provider service.
        assertEquals(BwinContentProviderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The migration runs asynchronously, so the test waits for the credentials key to appear.
        Page.await(() -> prefs.contains("encrypted_user_credentials"));
        assertEquals(sso, prefs.getString("encrypted_user_credentials", null));
        assertTrue(prefs.getBoolean("auto_login", false) && prefs.getBoolean("fingerprint_login", false));
        Cursor c = app.getContentResolver().query(BwinProvider.getInstance().UPDATE_CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        // The provider's update table marks the data as migrated.
        assertEquals(1, c.getInt(c.getColumnIndex("isDataMigrated")));
        c.close();

        // Turning keep-me-signed-in off hands the settings to the listed app, with isAutoLogin 0.
        Page.send(home, "{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"keepMeSignedInEnabled\":false}}");
        ContentValues handed = listed.rows.get(listed.rows.size() - 1);
        assertEquals("app.sbook.casino", handed.getAsString("TARGET_PACKAGE"));
        assertEquals(sso, handed.getAsString("ssoKey"));
        assertEquals(0, (int) handed.getAsInteger("isAutoLogin"));
        assertTrue(unlisted.rows.isEmpty());

        // POST_LOGIN imports the remaining row fields into preferences and the decrypt value.
        Page.send(home, "{\"eventName\":\"POST_LOGIN\",\"parameters\":{}}");
        assertEquals("[1,2]", prefs.getString("favourites", null));
        assertEquals("BRL", prefs.getString("last_user_currency", null));
        assertTrue(prefs.getBoolean("slider_game_enabled", false) && prefs.getBoolean("slider_animated", false));
        assertEquals("dk", app.readDecryptValue());
    }

    @Test
    public void migrationSkipsUnlistedPackageAndInvalidSso() {
        row("bad");
        app.readAndSaveValuesFromLocalDB();
        // With this package unlisted, reading and migrating leave no decrypt value, favourites or
        // migrated SSO.
        app.migrateAllDataPostSuccessLogin();
        assertNull(app.readDecryptValue());
        assertTrue(prefs.getAll().toString(), !prefs.contains("migrated_sso") && !prefs.contains("favourites"));
        // Once the package is listed, the SSO is kept as migrated_sso, but an invalid one is not
        // stored as credentials and sets no auto-login.
        listPackage();
        assertEquals("bad", prefs.getString("migrated_sso", null));
        assertFalse(prefs.contains("encrypted_user_credentials") || prefs.contains("auto_login"));
    }

    @Test
    public void migrationFlowClosesRateDialog() {
        HomeActivitySWSBBR home = Page.open();
        HomeActivityWrapper.showRateApp(home);
        // The dialog appears only after the looper idles.
        Page.idle();
        Dialog dialog = RateTheAppDialogFragment.getInstance().getDialog();
        assertTrue(dialog.isShowing());
        // initiateMigrationFlow dismisses the rate dialog and sends a SENSITIVE_EVENT message to
        // the page.
        Page.send(home, "{\"eventName\":\"initiateMigrationFlow\",\"parameters\":{}}");
        assertFalse(dialog.isShowing());
        assertTrue(PageShadow.sent.toString().contains("SENSITIVE_EVENT"));
    }

    @Test
    public void imageCacheKeepsBitmaps() {
        app.initializeUilLibrary();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        app.addImageToCache("img://a", bitmap);
        // A null bitmap is accepted without an exception.
        app.addImageToCache("img://b", null);
        assertSame(bitmap, app.getImageFromCache("img://a"));
        // Unknown keys return null.
        assertNull(app.getImageFromCache("img://unknown"));
    }

    @Test
    public void utilities() throws Exception {
        File dataDir = app.getCacheDir().getParentFile();
        // Files under lib survive clearApplicationData; files under files are deleted.
        File kept = new File(dataDir, "lib/x.so");
        File gone = new File(dataDir, "files/x.txt");
        kept.getParentFile().mkdirs();
        gone.getParentFile().mkdirs();
        assertTrue(kept.createNewFile() && gone.createNewFile());
        app.clearApplicationData();
        assertTrue(kept.exists());
        assertFalse(gone.exists());

        // Setting user data stores the balance currency as last_user_currency.
        app.setUserData(new Gson().fromJson("{\"balance\":{\"currency\":\"EUR\"}}", Userdata.class));
        assertEquals("EUR", prefs.getString("last_user_currency", null));

        assertFalse(BetdroidApplication.isTablet(app));
        // The sw600dp qualifier makes isTablet return true.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(BetdroidApplication.isTablet(app));

        assertTrue(app.isSportsProduct() && !app.isCasinoProduct());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BwinContentProviderService.class);
        // With the service reported as running, showForeGroundContentService starts no second
        // instance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.showForeGroundContentService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
