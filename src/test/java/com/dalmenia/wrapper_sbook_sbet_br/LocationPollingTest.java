/*
 * Checks that, with location permission granted, the home polls GPS at the interval from the
 * served config and passes the latest fix to the page. The config document is edited so
 * locationPollingUpdateInterval is 60, which the test expects as a 60000 ms request interval.
 * After a simulated fix, CCB_INITIALIZED must make DEVICE_LOCATION the last message sent.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shipped (stand-alone) brand, with a served config that polls the location every 60 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class LocationPollingTest {

    @BeforeClass
    public static void server() throws Exception {
        // The edit runs on a temporary copy, so the shared documents are untouched.
        Page.serveConfig("dynacon_config.json",
                doc -> doc.getAsJsonObject("featuresConfig").addProperty("locationPollingUpdateInterval", 60));
    }

    @AfterClass
    public static void stop() {
        Page.stopConfig();
    }

    @Test
    public void grantedLocationIsPolledAndSentToThePage() throws Exception {
        PageShadow.reset();
        // Permissions are granted before the home opens, so they are in place when it sets up
        // location polling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        HomeActivitySWSBBR home = Page.open();
        LocationManager lm = home.getSystemService(LocationManager.class);
        // The request appears only after the served config arrives, so wait, failing after 10 s.
        Page.await(() -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(60000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        shadowOf(lm).simulateLocation(fix);
        // Delivers the simulated fix through the main looper before the page asks.
        Page.idle();

        Page.send(home, "{\"eventName\":\"CCB_INITIALIZED\"}");
        JSONObject location = new JSONObject(PageShadow.sent.get(PageShadow.sent.size() - 1));
        assertEquals("DEVICE_LOCATION", location.getString("eventName"));
        // A delta of 0 demands the exact coordinates that were simulated.
        assertEquals(-23.55, location.getJSONObject("parameters").getDouble("latitude"), 0);
        assertEquals(-46.63, location.getJSONObject("parameters").getDouble("longitude"), 0);
    }
}
