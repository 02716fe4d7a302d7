/*
 * Robolectric tests of the home activity when the single_init.json document given to
 * Page.serveConfig is edited to region NV and to a mobileServiceAppUrl on a local NevadaApiServer.
 * The Nevada session, native login, app-version report and rate-the-app flow therefore run against
 * that server. Servers start once for the class; before each test PageShadow's records are cleared
 * and location permissions granted. Tests wait with Page.await and read results back from
 * PageShadow.sent and loaded.
 */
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
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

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

import java.util.Collections;

import stateswitch.StateSwitchState;
import stubs.server.NevadaApiServer;
import webcontainer.WebContainer;

/** A multi-state GeoComply brand whose state service places the device in Nevada (the stadium state). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.GeoComplyApp.class)
public class StadiumStateTest {
    /**
     * Granted before every test; the denial test revokes them itself.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    /**
     * Static since it starts once for the class; the fault test replaces it with a new instance on
     * the same port.
     */
    private static NevadaApiServer nevada;

    @BeforeClass
    public static void servers() throws Exception {
        // Port 0 takes any free port, which the config edit below reads back, so the server must
        // start before the config is served.
        nevada = NevadaApiServer.start(0);
        Page.serveConfig("single_init.json", doc -> {
            doc.getAsJsonObject("geoLocationData").addProperty("regionCode", "NV");
            doc.getAsJsonObject("configSettings").addProperty("mobileServiceAppUrl", "http://127.0.0.1:" + nevada.port() + "/");
            doc.getAsJsonObject("configSettings").addProperty("enableRateMyApp", true);
        });
    }

    @AfterClass
    public static void stop() {
        Page.stopConfig();
        nevada.stop();
    }

    @Before
    public void setUp() {
        // The lists are static, so without this one test's records would shift the indexes the
        // next test reads, such as loaded.size().
        PageShadow.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    @Test
    public void nevadaStartAuthenticatesAndAnApiFaultLeadsThroughTheNativeLogin() throws Exception {
        HomeActivitySWSBBR home = openInNevada();
        positionCheck(home);

        // A new server on the same port keeps the configured URL but has an empty session map, so
        // a login or app-version call with the token the app holds finds no player and gets 401
        // NotAuthorized, the fault asserted below.
        int port = nevada.port();
        nevada.stop();
        nevada = NevadaApiServer.start(port);
        // The credentials nvplayer and 4321 match a PIN the Nevada server is built with.
        logIn(Robolectric.buildActivity(NevadaNativeLoginActvity.class).setup().get());
        Intent fault = started(home, HomeActivitySWSBBR.class.getName());
        assertEquals(ApiFaultReason.NotAuthorized, fault.getSerializableExtra("ExceptionType"));
        Page.controller.newIntent(fault);
        // The login screen is built from the very intent home started after the fault; logging in
        // there must end in POST_LOGIN reaching the page.
        logIn(Robolectric.buildActivity(NevadaNativeLoginActvity.class, started(home, NevadaNativeLoginActvity.class.getName())).setup().get());
        Page.await(() -> PageShadow.sent.contains("{\"eventName\":\"POST_LOGIN\",\"parameters\":{}}"));
        positionCheck(home);
        Page.await(() -> home.getSupportFragmentManager().findFragmentByTag("NevadaRateTheAppDialogFragment") != null);
        // The server stores a version only for a session logged in as a player, so this shows the
        // version was reported after the second login.
        assertEquals(ActivityHelper.versionName(home), nevada.appVersionOf("nvplayer"));
    }

    @Test
    public void locationMessageSwitchesToAnotherState() throws Exception {
        HomeActivitySWSBBR home = openInNevada();
        // The splash must be gone after APP_INITIALIZED, so its return below shows the switch.
        Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
        Page.await(() -> splash(home) == View.GONE);
        String nj = "{\"eventName\":\"Location\",\"parameters\":{\"stateCode\":\"NJ\"}}";
        int switched = PageShadow.loaded.size();
        Page.send(home, nj);
        // the switch loads the blank page; the new state's lobby follows once its config is in,
        // which can be before send returns
        assertEquals(StateSwitchState.url, PageShadow.loaded.get(switched));
        assertEquals(Collections.singletonList(StateSwitchState.url), WebContainer.navigationHistory);
        // The switch clears the WebView cache, saves NJ as the last state and shows the splash
        // again.
        assertTrue(shadowOf(home.webContainer.getWebView()).wasClearCacheCalled());
        assertEquals("NJ", Prefs.getLastStateCode(home));
        assertEquals(View.VISIBLE, splash(home));

        Page.await(() -> PageShadow.loaded.size() > switched + 1);
        assertTrue(PageShadow.loaded.get(switched + 1).startsWith(Prefs.getLobbyurl(home)));
        Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
        // A second NJ message while already in NJ only shows a toast: the count stays at the blank
        // page plus the lobby, switched + 2.
        Page.send(home, nj);
        assertEquals("You are already in same state", ShadowToast.getTextOfLatestToast());
        assertEquals(switched + 2, PageShadow.loaded.size());
    }

    @Test
    public void deniedLocationAsksAgainThenLeadsToSettingsAndProviderChangesAreSeen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        HomeActivitySWSBBR home = openInNevada();
        Page.await(() -> ShadowDialog.getLatestDialog() != null);
        Page.shown("To play in Nevada we must verify that you are within the state. Please allow access to your location.")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The same request code 77 is fed back in the results below.
        assertEquals(77, asked.requestCode);

        // A denial while a rationale may still be shown makes the app ask again, seen as a new
        // request object.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        // In grant results -1 is PERMISSION_DENIED and 0 PERMISSION_GRANTED.
        home.onRequestPermissionsResult(77, LOCATION, new int[]{-1, -1});
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        // With no rationale to show, Android treats the denial as final, and the app then points
        // to the app details page in Settings.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        home.onRequestPermissionsResult(77, LOCATION, new int[]{-1, -1});
        Page.idle();
        Page.shown("Please allow this app to access your location in Settings.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(home, "android.settings.APPLICATION_DETAILS_SETTINGS");

        LocationManager lm = home.getSystemService(LocationManager.class);
        // Turning off both providers makes the app ask for location services.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Page.idle();
        AlertDialog service = Page.shown("Please turn on location services in Settings.");
        // Cancel leads to the blocking notice, whose only way out is its button
        service.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        AlertDialog blocked = Page.shown("You cannot place bets until location services are turned on.");
        assertEquals("OK", blocked.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, blocked.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        // Location services off: the settings check fails without Play services, and nothing is resolved.
        // A check of ours, queued after the app's on the same client, completes after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(77, LOCATION, new int[]{0, 0});
        boolean[] checked = {false};
        LocationServices.getSettingsClient(home).checkLocationSettings(new LocationSettingsRequest.Builder().build())
                .addOnCompleteListener(task -> checked[0] = true);
        Page.await(() -> checked[0]);
        // Drains every activity started for result, not only the latest, so none with that request
        // code can slip past.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(88888, r.requestCode);
        }
        // Enabling GPS alone is enough for the app to close both location dialogs.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Page.idle();
        assertFalse(service.isShowing() || blocked.isShowing());
    }

    private static HomeActivitySWSBBR openInNevada() throws InterruptedException {
        // Opens home only once the state answer has been stored as the last state code NV.
        Page.await(() -> "NV".equals(Prefs.getLastStateCode(RuntimeEnvironment.getApplication())));
        return Page.open();
    }

    /** Waits for the Nevada location check, gives it a fix and checks what the page was told. */
    private static void positionCheck(HomeActivitySWSBBR home) throws Exception {
        LocationManager lm = home.getSystemService(LocationManager.class);
        // A simulated fix reaches only registered listeners, so this waits until the app has
        // registered.
        Page.await(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.17);
        shadowOf(lm).simulateLocation(fix);
        Page.idle();
        // The last message sent to the page must be the position result; earlier ones do not
        // matter.
        JSONObject sent = new JSONObject(PageShadow.sent.get(PageShadow.sent.size() - 1));
        assertEquals("PositionOnFileRequired", sent.getString("eventName"));
        assertEquals("Success", sent.getJSONObject("parameters").getString("result"));
    }

    private static void logIn(NevadaNativeLoginActvity login) {
        // The form is found by position: the content view's first child, with username at child 0,
        // PIN at 1 and the submit control at 3.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("nvplayer");
        ((EditText) form.getChildAt(1)).setText("4321");
        form.getChildAt(3).performClick();
    }

    /** The next activity started from home whose action or class is name. */
    private static Intent started(HomeActivitySWSBBR home, String name) throws InterruptedException {
        // Matches by action for implicit intents such as the settings screen and by class name for
        // explicit ones; getComponent is null for implicit intents, so it is checked first.
        return Page.awaitStarted(shadowOf(home), i -> name.equals(i.getAction())
                || i.getComponent() != null && name.equals(i.getComponent().getClassName()));
    }

    private static int splash(HomeActivitySWSBBR home) {
        ViewGroup content = home.findViewById(android.R.id.content);
        // The splash is taken to be the content view's last child, the one drawn on top.
        return content.getChildAt(content.getChildCount() - 1).getVisibility();
    }
}
