/*
 * Drives the home's bridge handlers one message at a time and checks each observable effect:
 * messages sent back to the page, URLs loaded, activities started, preferences, broadcasts,
 * dialogs and URL routing. setUp opens a fresh home and then drops the messages sent during
 * start-up, so counts start at zero. The table test checks that handlers stay apart: each effect
 * must be absent before its own event, even after every earlier row's event, and present after it.
 * The last test calls the WebView client directly to see which URLs stay in the app.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.SelfStandingWebViewActivity;
import com.dalmenia.betdroid_lib.wrapper_handler.StateSwitchUtil;
import com.dalmenia.betdroid_lib.wrapper_handler.TriggertGeoLocationHandler;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class HandlersTest {
    private static final String APP_INIT = "{\"eventName\":\"APP_INITIALIZED\"}";
    private HomeActivitySWSBBR home;
    private BetdroidApplication app;

    @Before
    public void setUp() {
        PageShadow.reset();
        home = Page.open();
        app = BetdroidApplication.instance();
        // Start-up messages would otherwise inflate count().
        PageShadow.sent.clear();
    }

    private static long count(String event) {
        // Matches the raw text, so it only finds messages serialized with no space around the
        // colon, as in "eventName":"IS_LOGGED_IN".
        return PageShadow.sent.stream().filter(s -> s.contains("\"eventName\":\"" + event + "\"")).count();
    }

    private boolean started(int requestCode) {
        // This call takes the entry off the queue, so each call looks at the next started
        // activity.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        return next != null && next.requestCode == requestCode;
    }

    private static String event(String name, String params) {
        // params is a fragment without braces. An empty string gives an empty parameters object.
        return "{\"eventName\":\"" + name + "\",\"parameters\":{" + params + "}}";
    }

    @Test
    public void appInitializedRunsOnceAndOpensTheDeepLink() {
        // The intent's host has a www prefix, yet the page must still load it, so the app is
        // expected to accept subdomains of a registered host.
        Prefs.setDeepLinkHosts(app, Collections.singleton("sbook.bet.br"));
        home.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sbook.bet.br/promo")));
        // A one-slot array lets the anonymous receiver change the count while the local stays
        // effectively final.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("deviceIdEventAction"));

        // The first APP_INITIALIZED must send one fingerprint and one login state, load the deep
        // link, mark the web engine ready and fire one broadcast.
        Page.send(home, APP_INIT);
        assertEquals(1, count("fingerprint"));
        assertEquals(1, count("IS_LOGGED_IN"));
        assertTrue(PageShadow.loaded.contains("https://www.sbook.bet.br/promo"));
        assertTrue(app.isWebEngineInitialized());
        assertEquals(1, broadcasts[0]);
        assertTrue(ReflectionHelpers.<Boolean>getField(home, "isLobbyLoadedStateSwitch"));

        // Snapshots taken here let the second message prove it sends, loads and broadcasts
        // nothing.
        int sent = PageShadow.sent.size();
        int loads = PageShadow.loaded.size();
        Page.send(home, APP_INIT);
        assertEquals(sent, PageShadow.sent.size());
        assertEquals(loads, PageShadow.loaded.size());
        assertEquals(1, broadcasts[0]);

        // the home's receiver of that broadcast goes with the home
        Object receiver = ReflectionHelpers.getField(home, "onAppLaunchCCBEventRx");
        // Destroying the home must take its receiver out of LocalBroadcastManager's private
        // mReceivers map.
        Page.controller.pause().stop().destroy();
        assertFalse(ReflectionHelpers.<Map<?, ?>>getField(LocalBroadcastManager.getInstance(app), "mReceivers").containsKey(receiver));
    }

    @Test
    public void ccbInitializedSendsLoginStateUnlessTheVanillaCheckBlocksThePage() {
        // Empty parameters are enough. The handler must record CCB as initialized and send the
        // login and foreground states once each.
        Page.send(home, event("CCB_INITIALIZED", ""));
        assertTrue(app.isCCBInitilized());
        assertEquals(1, count("IS_LOGGED_IN"));
        assertEquals(1, count("APP_FOREGRND"));

        // With the vanilla check on and no known host matching the page, initiateCCB must send no
        // further APP_FOREGRND.
        AppConfig.instance().setGeneralConfig(new Gson().fromJson(
                "{\"enableVanillaCheck\":true,\"knownHosts\":[\"elsewhere.example\"]}", GeneralConfig.class));
        StateSwitchUtil.initiateCCB(home.webContainer);
        // Work that initiateCCB posts to the main looper runs only on idle.
        Page.idle();
        assertEquals(1, count("APP_FOREGRND"));

        // Once the page's host is listed, the check passes and a second APP_FOREGRND goes out.
        AppConfig.instance().setGeneralConfig(new Gson().fromJson(
                "{\"enableVanillaCheck\":true,\"knownHosts\":[\"sbook.bet.br\"]}", GeneralConfig.class));
        StateSwitchUtil.initiateCCB(home.webContainer);
        Page.idle();
        assertEquals(2, count("APP_FOREGRND"));
    }

    /** Each row's effect is absent before its event, after the events of the rows above, and present after it. */
    @Test
    public void eachHandlerDoesItsOwnThingOnly() {
        // Stored credentials ana/old give PASSWORD_UPDATE something to rewrite and LOGIN_FAIL
        // something to clear.
        CryptUtil.generateKeyIfNeed();
        Prefs.setEncryptedUserCredentials(app, CryptUtil.encrypt(CryptUtil.packStrings("ana", "old")));
        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        // Registers the geolocation handler so TRIGGER_GEO_LOCATION has an observer to reach.
        home.webContainer.addObserver(new TriggertGeoLocationHandler(home), false);
        WebView view = home.webContainer.getWebView();
        // Used by the WMID row. Before WMID this URL must be overridden, after it the app must
        // keep it.
        String other = "https://other.example/";

        // Rows run in order, so each before-check also proves that no earlier row's event caused
        // this effect. The first row's check is always false and its after-check is skipped, so it
        // only proves an unknown event is taken without error.
        Object[][] table = {
            {event("NOTHING_OF_OURS", ""), (BooleanSupplier) () -> false},
            {event("VALIDATE_CCB", ""), (BooleanSupplier) () -> count("CCB_VALIDATED") == 1},
            {event("TRACKING_EVENT", "\"name\":\"bet_placed\""),
                (BooleanSupplier) () -> Tracker.getEvents().toString().contains("bet_placed")},
            {event("TRIGGER_GEO_LOCATION", ""), (BooleanSupplier) () -> count("DEVICE_LOCATION") == 1},
            {event("DOWNLOAD_NEW_APP", ""), (BooleanSupplier) () -> started(-1)},
            {event("UPLOAD_DOC", ""), (BooleanSupplier) () -> shadowOf(home).getLastRequestedPermission() != null
                && shadowOf(home).getLastRequestedPermission().requestCode == 2},
            {event("SHARE_INTENT", "\"text\":\"my bet\""), (BooleanSupplier) () -> started(7)},
            {event("KYC_PROCESS_INITIALIZE", "\"url\":\"https://kyc.sbook.bet.br/start\""), (BooleanSupplier) () -> Page.ran.size() == 1
                && Page.ran.get(0).started.requestCode == 1074 && Page.ran.get(0).controller.get() instanceof SelfStandingWebViewActivity},
            {event("LANGUAGE_SWITCH", "\"language\":\"pt-BR\""), (BooleanSupplier) () -> "pt-BR".equals(Prefs.getLanguage(app))
                && "pt".equals(home.getResources().getConfiguration().getLocales().get(0).getLanguage())},
            {event("PASSWORD_UPDATE", "\"password\":\"new\""), (BooleanSupplier) () ->
                CryptUtil.decrypt(Prefs.getEncryptedUserCredentials(app)).equals(CryptUtil.packStrings("ana", "new"))},
            {event("LOGIN_FAIL", ""), (BooleanSupplier) () -> Prefs.getEncryptedUserCredentials(app) == null},
            {event("OS_PRIMER", "\"message\":\"Allow notifications?\""), (BooleanSupplier) () ->
                ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()},
            {event("WMID", ""), (BooleanSupplier) () -> !shouldOverride(view, other)},
            {event("FEATURE_LOADED", ""), (BooleanSupplier) () -> home.webContainer.active},
        };
        for (Object[] row : table) {
            // The message doubles as the failure label, naming the row that broke.
            assertFalse((String) row[0], ((BooleanSupplier) row[1]).getAsBoolean());
            Page.send(home, (String) row[0]);
            // An identity comparison, true only for the first row.
            assertTrue((String) row[0], row == table[0] || ((BooleanSupplier) row[1]).getAsBoolean());
        }
        // Still one after all later rows, so no other handler sends CCB_VALIDATED.
        assertEquals(1, count("CCB_VALIDATED"));

        // Returning request code 7 from the share must report success once. Closing the KYC run on
        // its done URL must load that URL in the home.
        home.onActivityResult(7, Activity.RESULT_OK, null);
        Page.close(Page.ran.get(0), "https://kyc.sbook.bet.br/done?status=ok");
        assertEquals(1, count("BetSharedSuccessfully"));
        assertEquals("https://kyc.sbook.bet.br/done?status=ok", home.webContainer.getWebView().getUrl());
    }

    @Test
    public void urlLoadingKeepsAppHostsAndHandsOtherUrlsToOtherApps() {
        WebView view = home.webContainer.getWebView();
        // The app's own host and about:blank stay in the WebView.
        assertFalse(shouldOverride(view, "https://www.sbook.bet.br/sports"));
        assertFalse(shouldOverride(view, "about:blank"));
        // Any other https host is overridden and sent out as a started activity carrying that URI.
        // tel: is overridden too.
        assertTrue(shouldOverride(view, "https://other.example/"));
        assertEquals(Uri.parse("https://other.example/"), shadowOf(home).getNextStartedActivity().getData());
        assertTrue(shouldOverride(view, "tel:123"));
    }

    private static boolean shouldOverride(WebView view, String url) {
        // Calls the WebViewClient the home installed, as the WebView would before loading url.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }
}
