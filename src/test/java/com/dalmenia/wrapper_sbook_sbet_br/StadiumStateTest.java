package com.dalmenia.wrapper_sbook_sbet_br;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.NevadaNativeLoginActvity;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.sbook.brand.SbookBrandConfig;
import stateswitch.StateSwitchState;
import stubs.server.ConfigServer;
import stubs.server.NevadaApiServer;
import webcontainer.WebContainer;

/** A multi-state GeoComply brand whose state service places the device in Nevada (the stadium state). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = StadiumStateTest.App.class)
public class StadiumStateTest {
    static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    static NevadaApiServer nevada;

    public static class App extends Page.App {
        @Override
        public void initializeBrandFlavor() {
            super.initializeBrandFlavor();
            mBrandConfig = new SbookBrandConfig() {
                @Override
                public boolean isStandAloneApp() {
                    return false;
                }

                @Override
                public boolean isGeoComplyRequired() {
                    return true;
                }
            };
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        nevada = NevadaApiServer.start(0);
        ConfigServer.start(0, config("single_init.json", doc -> {
            doc.getAsJsonObject("geoLocationData").addProperty("regionCode", "NV");
            doc.getAsJsonObject("configSettings").addProperty("mobileServiceAppUrl", "http://127.0.0.1:" + nevada.port() + "/");
            doc.getAsJsonObject("configSettings").addProperty("enableRateMyApp", true);
        }));
        System.setProperty(Page.CONFIG_URL, ConfigServer.url());
    }

    /** A copy of the served config documents with one of them edited. */
    static File config(String name, Consumer<JsonObject> edit) throws IOException {
        Path dir = Files.createTempDirectory("config");
        for (File f : new File("stubs/servers/stubs/server/config").listFiles()) {
            Files.copy(f.toPath(), dir.resolve(f.getName()));
        }
        JsonObject doc = JsonParser.parseString(Files.readString(dir.resolve(name))).getAsJsonObject();
        edit.accept(doc);
        Files.writeString(dir.resolve(name), doc.toString());
        return dir.toFile();
    }

    @AfterClass
    public static void stop() {
        ConfigServer.stop();
        nevada.stop();
        System.clearProperty(Page.CONFIG_URL);
    }

    @Before
    public void setUp() {
        PageShadow.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    @Test
    public void nevadaStartAuthenticatesAndAnApiFaultLeadsThroughTheNativeLogin() throws Exception {
        HomeActivitySWSBBR home = openInNevada();
        positionCheck(home);

        int port = nevada.port();
        nevada.stop();
        nevada = NevadaApiServer.start(port);
        logIn(Robolectric.buildActivity(NevadaNativeLoginActvity.class).setup().get());
        Intent fault = started(home, HomeActivitySWSBBR.class.getName());
        assertEquals(ApiFaultReason.NotAuthorized, fault.getSerializableExtra("ExceptionType"));
        Page.controller.newIntent(fault);
        logIn(Robolectric.buildActivity(NevadaNativeLoginActvity.class, started(home, NevadaNativeLoginActvity.class.getName())).setup().get());
        await(() -> PageShadow.sent.contains("{\"eventName\":\"POST_LOGIN\",\"parameters\":{}}"));
        positionCheck(home);
        await(() -> home.getSupportFragmentManager().findFragmentByTag("NevadaRateTheAppDialogFragment") != null);
        assertEquals(ActivityHelper.versionName(home), nevada.appVersionOf("nvplayer"));
    }

    @Test
    public void locationMessageSwitchesToAnotherState() throws Exception {
        HomeActivitySWSBBR home = openInNevada();
        Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
        await(() -> splash(home) == View.GONE);
        String nj = "{\"eventName\":\"Location\",\"parameters\":{\"stateCode\":\"NJ\"}}";
        Page.send(home, nj);
        assertEquals(StateSwitchState.url, PageShadow.loaded.get(PageShadow.loaded.size() - 1));
        assertEquals(Collections.singletonList(StateSwitchState.url), WebContainer.navigationHistory);
        assertTrue(shadowOf(home.webContainer.getWebView()).wasClearCacheCalled());
        assertEquals("NJ", Prefs.getLastStateCode(home));
        assertEquals(View.VISIBLE, splash(home));

        PageShadow.loaded.clear();
        await(() -> !PageShadow.loaded.isEmpty());
        assertTrue(PageShadow.loaded.get(0).startsWith(Prefs.getLobbyurl(home)));
        Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
        Page.send(home, nj);
        assertEquals("You are already in same state", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PageShadow.loaded.size());
    }

    @Test
    public void deniedLocationAsksAgainThenLeadsToSettingsAndProviderChangesAreSeen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        HomeActivitySWSBBR home = openInNevada();
        await(() -> ShadowDialog.getLatestDialog() != null);
        shown("To play in Nevada we must verify that you are within the state. Please allow access to your location.")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(77, asked.requestCode);

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        home.onRequestPermissionsResult(77, LOCATION, new int[]{-1, -1});
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        home.onRequestPermissionsResult(77, LOCATION, new int[]{-1, -1});
        Page.idle();
        shown("Please allow this app to access your location in Settings.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(home, "android.settings.APPLICATION_DETAILS_SETTINGS");

        LocationManager lm = home.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Page.idle();
        AlertDialog service = shown("Please turn on location services in Settings.");

        // Location services off: the settings check fails without Play services, and nothing is resolved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(77, LOCATION, new int[]{0, 0});
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Page.idle();
        }
        for (ShadowActivity.IntentForResult r; (r = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(88888, r.requestCode);
        }
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Page.idle();
        assertFalse(service.isShowing());
    }

    private static HomeActivitySWSBBR openInNevada() throws InterruptedException {
        await(() -> "NV".equals(Prefs.getLastStateCode(RuntimeEnvironment.getApplication())));
        return Page.open();
    }

    /** Waits for the Nevada location check, gives it a fix and checks what the page was told. */
    private static void positionCheck(HomeActivitySWSBBR home) throws Exception {
        LocationManager lm = home.getSystemService(LocationManager.class);
        await(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.17);
        shadowOf(lm).simulateLocation(fix);
        Page.idle();
        JSONObject sent = new JSONObject(PageShadow.sent.get(PageShadow.sent.size() - 1));
        assertEquals("PositionOnFileRequired", sent.getString("eventName"));
        assertEquals("Success", sent.getJSONObject("parameters").getString("result"));
    }

    private static void logIn(NevadaNativeLoginActvity login) {
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("nvplayer");
        ((EditText) form.getChildAt(1)).setText("4321");
        form.getChildAt(3).performClick();
    }

    /** The next activity started from home whose action or class is name. */
    private static Intent started(HomeActivitySWSBBR home, String name) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static AlertDialog shown(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static int splash(HomeActivitySWSBBR home) {
        ViewGroup content = home.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).getVisibility();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            Thread.sleep(20);
            Page.idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }
}
