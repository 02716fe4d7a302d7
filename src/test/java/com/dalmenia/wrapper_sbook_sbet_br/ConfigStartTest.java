/*
 * Checks how the app starts from its dynamic config under Robolectric. A local server serves a
 * config directory, and each test waits for the asynchronous load by polling until AppConfig
 * reports the expected web URL and a casino controller exists. Tests then edit the served JSON and
 * either call updateConfigs or restart the activity, and check the stored preferences, loaded
 * URLs, started activities and shown dialogs. The application class picks the kind of start:
 * served standalone, fallback without the server, or multi-state. After each test the served files
 * are copied back, so edits made by one test do not leak into the next.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UnifiedDataConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UpdateSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificUrlConfig;
import com.dalmenia.betdroid_lib.prefs.TrackerUtils;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.CountryChangeAlertActivity;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class ConfigStartTest {
    private static final String SERVED_URL = "https://www.sbook.bet.br/pt-br/";
    /**
     * Directory the server serves from; tests edit or delete dynacon_config.json in it.
     */
    private static File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        // Passing null for both arguments serves the config without edits.
        dir = Page.serveConfig(null, null);
    }

    @AfterClass
    public static void stopServer() {
        Page.stopConfig();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the served files, since some tests rewrite or delete dynacon_config.json.
        Page.copyConfig(dir);
        // The end point is a static field, so it is reset before the next test asserts on it.
        BwinOtherLevelsTracker.internalOlEndPoint = null;
        // A new process has a new LocalBroadcastManager, the test sandbox keeps the one that holds
        // this test's home screen receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static String webUrl() {
        return AppConfig.instance().getPortalConfig().getWebUrl();
    }

    private static void awaitConfig(String url) throws InterruptedException {
        // Both conditions are needed: the controller shows initialization ran, and the URL shows
        // which config it ran on.
        Page.await(() -> BetdroidApplication.instance().getCasinoController() != null && url.equals(webUrl()));
        assertTrue(BetdroidApplication.instance().getSettingsManager() != null);
    }

    @Test
    public void standAloneStartRunsOnServedConfig() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication app = BetdroidApplication.instance();
        assertTrue(app.getDataStorage() != null && app.getAutoLoginTrigger() != null);
        SharedPreferences prefs = app.getSharedPreferences("betdroid_prefs", Context.MODE_PRIVATE);
        // The end point is expected in three places: the static field, the tracker helper and the
        // preference.
        assertEquals("https://ol.sbook.bet.br/", BwinOtherLevelsTracker.internalOlEndPoint);
        assertEquals("https://ol.sbook.bet.br/", TrackerUtils.getBwinOtherLevelsEndPoint(app));
        assertEquals("https://ol.sbook.bet.br/", prefs.getString("last_bwin_other_level_url", null));
        // the same end point again is not stored again
        prefs.edit().putString("last_bwin_other_level_url", "kept").commit();
        AppConfig.instance().updateConfigs(InitializeManager.getInstance().fetchDynaconConfig());
        Page.idle();
        assertEquals("kept", prefs.getString("last_bwin_other_level_url", null));
        Page.open();
        // The last page loaded comes from the served web URL.
        assertTrue(PageShadow.loaded.toString(), PageShadow.loaded.get(PageShadow.loaded.size() - 1).startsWith(SERVED_URL));
    }

    @Test
    @Config(application = SbookApplication.class)
    public void startWithoutServerRunsOnFallback() throws Exception {
        awaitConfig("https://www.sbook.bet.br/");
        assertEquals("SW:1", BetdroidApplication.instance().getBrandConfig().getDynaconServiceArtifact());
        // In the fallback case the end point is empty rather than null.
        assertEquals("", BwinOtherLevelsTracker.internalOlEndPoint);
        Page.open();
        // The fallback page is loaded with a query string appended.
        assertTrue(PageShadow.loaded.toString(), PageShadow.loaded.get(PageShadow.loaded.size() - 1).startsWith("https://www.sbook.bet.br/?"));
    }

    @Test
    @Config(application = Page.MultiStateApp.class)
    public void multiStateStartResolvesStateThenLoadsConfig() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication app = BetdroidApplication.instance();
        // The multi-state start resolves the state code first and only then loads config.
        assertEquals("NJ", Prefs.getLastStateCode(app));
        assertTrue(app.isValidSate());
        assertFalse(app.isSingleApp());
        // "NA" is not a valid state, so isValidSate turns false.
        Prefs.setLastStateCode(app, "NA");
        assertFalse(app.isValidSate());
        Gson gson = new Gson();
        // A default state keyed '1', matching the version lists used elsewhere in these tests,
        // makes the app single-state and overwrites the stored state code with "PA".
        SingleInitConfig.setInstance(gson.fromJson("{unifiedDataConfig:{versionSpecificDefaultState:{'1':'PA'}}}", SingleInitConfig.class));
        assertTrue(app.isSingleApp());
        assertEquals("PA", Prefs.getLastStateCode(app));
    }

    @Test
    public void linkToKnownHostLoadsAfterAppInitializedOtherHostDoesNotAndServedScreenCaptureIsStored() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication app = BetdroidApplication.instance();
        assertFalse(Prefs.isEnableScreenCapture(app));
        // Enables screen capture in the served file, then refetches and applies it; idle lets the
        // preference be written.
        Page.editJson(new File(dir, "dynacon_config.json"), config -> config.getAsJsonObject("generalConfig").addProperty("enableScreenCapture", true));
        AppConfig.instance().updateConfigs(InitializeManager.getInstance().fetchDynaconConfig());
        Page.idle();
        assertTrue(Prefs.isEnableScreenCapture(app));

        String[] links = {"https://www.sbook.bet.br/pt-br/promo/welcome", "https://other.example/pt-br/promo/welcome"};
        // The first link's host is known and is loaded once APP_INITIALIZED arrives; the second
        // host never is. The link serves as the failure message.
        for (String link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            HomeActivitySWSBBR home = Page.open(view);
            Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
            assertEquals(link, link == links[0], PageShadow.loaded.contains(link));
        }
        // The manifest must route a browsable VIEW of the known link to HomeActivitySWSBBR.
        assertEquals(HomeActivitySWSBBR.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[0])).addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
    }

    @Test
    @Config(application = Page.MultiStateApp.class)
    public void multiStateHomeInNjShowsTheConfigsLocationTexts() throws Exception {
        BetdroidApplication app = BetdroidApplication.instance();
        // Permissions are denied before the start and both providers are switched off, which leads
        // to the location-services text.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        awaitConfig(SERVED_URL);
        HomeActivitySWSBBR home = Page.open();
        LocationManager lm = home.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Page.idle();
        Page.shown("Turn on location services in Settings so that we can confirm where you are.");
        // the permission dialog is shown to brands that require GeoComply
        ((Page.App) app).brand.geoComply = true;
        // Both results are -1, the platform's denied value.
        home.onRequestPermissionsResult(77, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        AlertDialog permission = Page.shown("Allow location access for this app in Settings so that we can confirm where you are.");
        // The permission dialog's positive button leads to Settings.
        assertEquals("Settings", permission.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void restartRefetchesConfigAndOpensAlertForRegionNotAllowed() throws Exception {
        awaitConfig(SERVED_URL);
        Page.open();
        File file = new File(dir, "dynacon_config.json");
        // Disabling the app and changing the web URL in the served file shows whether a restart
        // refetches.
        Page.editJson(file, config -> {
            config.getAsJsonObject("generalConfig").addProperty("enableApp", false);
            config.getAsJsonObject("portalConfig").addProperty("webUrl", "https://www.sbook.bet.br/new/");
        });
        Page.controller.pause().stop().restart();
        // Polls the started intents until the region alert opens with the not-allowed message.
        Page.awaitStarted(shadowOf(BetdroidApplication.instance()), i -> i.getComponent() != null
                && CountryChangeAlertActivity.class.getName().equals(i.getComponent().getClassName())
                && i.getIntExtra("error_message", 0) == R.string.error_region_not_allowed);
        assertEquals("https://www.sbook.bet.br/new/", webUrl());

        file.delete();
        // With the file gone, fetching returns null.
        assertNull(InitializeManager.getInstance().fetchDynaconConfig());
        // Applying null keeps the last loaded web URL.
        AppConfig.instance().updateConfigs(null);
        assertEquals("https://www.sbook.bet.br/new/", webUrl());
    }

    @Test
    public void configRulesOfActivityHelperRegionCheckAndSliderGame() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication c = BetdroidApplication.instance();
        AppConfig config = AppConfig.instance();
        Gson g = new Gson();
        // Sets a no-geoblock entry for version '1' and store type, and disables the app, which
        // gives result 2.
        config.setNoGeoblockConfig(g.fromJson("{appVersions:['1'],apptype:'playstore'}", VersionSpecificFeatureConfig.class));
        config.getGeneralConfig().setEnableApp(false);
        assertEquals(2, InitializeManager.getDialogAccordingToRegionCheck());
        // Once the installer is the store package, the result becomes 0 and enableApp is switched
        // back on.
        c.getPackageManager().setInstallerPackageName(c.getPackageName(), "com.android.vending");
        assertEquals(0, InitializeManager.getDialogAccordingToRegionCheck());
        assertTrue(config.getGeneralConfig().isEnableApp());
        config.setNoGeoblockConfig(null);
        // Without the no-geoblock entry and with the store config disabled, the result is 4.
        config.getPlayMarketConfig().setEnabled(false);
        assertEquals(4, InitializeManager.getDialogAccordingToRegionCheck());

        // Read in order: listed as last supported gives required; an empty list gives optional;
        // the other app type gives not_required; version '2' only also gives not_required.
        String[] update = {"['1'],lastSupportedVersions:['1'],apptype:'both'", "['1'],lastSupportedVersions:[],apptype:'playstore'",
                "['1'],lastSupportedVersions:['1'],apptype:'itsfogo'", "['2'],lastSupportedVersions:['2'],apptype:'both'"};
        StringBuilder status = new StringBuilder();
        for (String u : update) {
            status.append(ActivityHelper.getAppSpecificUpdateStatus(c, g.fromJson("{latestVersions:" + u + "}", UpdateSpecificFeatureConfig.class))).append(' ');
        }
        assertEquals("required optional not_required not_required ", status.toString());
        // Promo WebView debugging is enabled when version '1' is in its list.
        ActivityHelper.setPromoWebviewDebuging(c, g.fromJson("{enableWebViewDebugFeatureConfig:{appVersions:['1']}}", UnifiedDataConfig.class));
        assertTrue(Prefs.isEnablePromoWebViewDebug(c));

        DynaconConfigInfo info = DynaconConfigLoadTask.loadFallback(c);
        // A version-specific URL for '1' replaces all three web URLs once the fallback info is
        // applied.
        info.versionSpecificUrlConfig = g.fromJson("{versionSpecificUrlConfig:{'1':'https://v1/'}}", VersionSpecificUrlConfig.class);
        config.updateConfigs(info);
        assertEquals("https://v1/|https://v1/|https://v1/", webUrl() + "|" + config.getPortalConfig().getNewWebUrl() + "|" + config.getPlayMarketConfig().getNewWebUrl());

        // this brand has slider games off, whatever the config says
        config.setSliderGameConfig(g.fromJson("{enable:true,minimumBundleVersion:'0.9'}", SliderGameConfig.class));
        assertFalse(c.isTutorialSliderGamePageAvailable());
    }
}
