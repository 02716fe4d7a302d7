/*
 * Robolectric tests that drive the home activity through a page shadow: each test opens the
 * activity, feeds page events as JSON, and advances the main looper's clock to fire timers.
 * Helpers replace the features config from JSON, idle the looper for a number of seconds, and find
 * a showing alert dialog by message text. setUp clears the shadow's recorded loads and sent
 * messages before each test. The cases cover lobby preload and splash, the header toolbar and
 * back, login with idle and session timers, file choosing and downloads, SSL errors, and
 * permission prompts.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.pos.PlayStorePopUpContent;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.wrapper_sbook_sbet_br.Page;
import com.dalmenia.wrapper_sbook_sbet_br.PageShadow;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import app.sbook.brand.SbookBrandConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class HomeScreenTest {
    /**
     * Page event that starts the idle and session timers in the timer tests.
     */
    private static final String LOGIN = "{\"eventName\":\"POST_LOGIN\"}";
    /**
     * Assigned by each test from Page.open(); the send helper delivers messages to it.
     */
    private HomeActivitySWSBBR home;

    @Before
    public void setUp() {
        // The shadow's recordings are static, so without this reset, loads from an earlier test
        // would leak into later assertions.
        PageShadow.reset();
    }

    private static void features(String json) {
        // Replaces the whole features config, so fields missing from the JSON get Gson defaults
        // (zero, false, null); every call supplies mitidEnabledPackages as an empty array.
        AppConfig.instance().setFeaturesConfig(new Gson().fromJson(json, FeaturesConfig.class));
    }

    private static void wait(int seconds) {
        // Advances the paused main looper's clock and runs every task due within that span, so
        // timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The showing alert dialog whose message holds the text, or null. */
    private static AlertDialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf tolerates a null message, and contains allows a partial match such as
            // "0 h 5 m".
            if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void homePreloadsStoredLobbyReloadsChangedOneAndHidesSplashWhenReady() throws Exception {
        BetdroidApplication app = BetdroidApplication.instance();
        // A stored lobby that differs from the portal base URL makes the activity load the stored
        // URL first, then the current one, and store the new value.
        Prefs.setLobbyurl(app, "https://old.example/");
        home = Page.open();
        String lobby = AppUrls.portal().getmWrapperBaseUrl();
        assertEquals(Arrays.asList(Utility.constructURL("https://old.example/"), Utility.constructURL(lobby)), PageShadow.loaded);
        assertEquals(lobby, Prefs.getLobbyurl(app));
        ViewGroup root = home.findViewById(R.id.home_activity_root);
        // The WebView is the first child of the root layout.
        assertSame(home.webContainer.getWebView(), root.getChildAt(0));
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_layout).getVisibility());
        assertEquals(View.VISIBLE, home.splashView.getVisibility());
        // APP_INITIALIZED is the event that hides the splash; await polls until it is gone.
        Page.send(home, "{\"eventName\":\"APP_INITIALIZED\"}");
        Page.await(() -> home.splashView.getVisibility() == View.GONE);
        PageShadow.reset();
        // With the lobby now stored and unchanged, a second open loads it once.
        Page.open();
        assertEquals(Collections.singletonList(Utility.constructURL(lobby)), PageShadow.loaded);
    }

    @Test
    public void forceHeaderShowsToolbarCloseLoadsLobbyAndBackGoesBackInHistory() {
        home = Page.open();
        View toolbar = home.findViewById(R.id.toolbar_layout);
        // Both flags true show the toolbar and its back button.
        send("{\"eventName\":\"FORCE_HEADER\",\"parameters\":{\"headerVisible\":true,\"backButtonVisible\":true}}");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_back).getVisibility());
        PageShadow.reset();
        home.findViewById(R.id.toolbar_close).performClick();
        // Close loads the stored lobby and hides the toolbar again.
        assertEquals(Collections.singletonList(Utility.constructURL(Prefs.getLobbyurl(home))), PageShadow.loaded);
        assertEquals(View.GONE, toolbar.getVisibility());
        WebView web = home.webContainer.getWebView();
        // canGoBack is faked so both back paths reach WebView.goBack: the count of 2 is one from
        // the toolbar button and one from onBackPressed.
        shadowOf(web).setCanGoBack(true);
        home.findViewById(R.id.toolbar_back).performClick();
        home.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void loginStartsTimersSystemLogoutKeepsThemUserLogoutStopsThemAndShowsRegulatoryDialog() {
        home = Page.open();
        // Times in seconds: the warning comes 60 s before a 120 s idle timeout, so it is due 60 s
        // after login; the session timeout is 3600 s.
        features("{\"idleTimeoutWarnBefore\":60,\"idleTimeout\":120,\"sessionTimeout\":3600,\"mitidEnabledPackages\":[]}");
        send(LOGIN);
        wait(60);
        AlertDialog warning = showing(home.timeOutWarnMsg);
        assertNotNull(warning);
        // A system logout leaves the timers and the showing warning in place.
        send("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":true}}");
        assertTrue(warning.isShowing());
        // The brand config is replaced so that a user logout asks for the post-logout dialog.
        BetdroidApplication.instance().mBrandConfig = new SbookBrandConfig() {
            @Override
            public boolean isPopupDialogAfterLogoutRequired() {
                return true;
            }
        };
        send("{\"eventName\":\"LOGOUT\"}");
        // A user logout dismisses the warning and stops the timers: 7200 s later no timeout dialog
        // has appeared.
        assertFalse(warning.isShowing());
        wait(7200);
        assertNull(showing(home.timeOutmsg));
        // The post-logout dialog is the activity's logoutAlertDialog, showing the regulatory
        // message.
        assertSame(home.logoutAlertDialog, showing(home.getString(R.string.regulatory_msg_nj_apps)));
    }

    @Test
    public void idleWarningThenTimeoutOkLogsOutInteractionRestartsAndSessionReminderShowsElapsedTime() {
        home = Page.open();
        // The idle timeout is 600 s with a warning 60 s ahead, so the warning comes at 540 s; the
        // session reminder comes every 300 s.
        features("{\"idleTimeoutWarnBefore\":60,\"idleTimeout\":600,\"sessionTimeout\":300,\"mitidEnabledPackages\":[]}");
        send(LOGIN);
        wait(300);
        // At 300 s, the session reminder shows the elapsed time as 0 h 5 m.
        assertNotNull(showing("0 h 5 m"));
        wait(200);
        // The interaction at 500 s restarts the idle clock: the warning is now due at 1040 s and
        // the timeout at 1100 s.
        home.onUserInteraction();
        wait(539);
        assertNull(showing(home.timeOutWarnMsg));
        // At 1039 s there is still no warning, and the showing reminder is the 900 s one, reading
        // 0 h 15 m.
        assertNotNull(showing("0 h 15 m"));
        wait(1);
        assertNotNull(showing(home.timeOutWarnMsg));
        // At 1040 s the warning is up and no reminder dialog is showing any more.
        assertNull(showing(" h "));
        wait(60);
        // At 1100 s, the warning gives way to the timeout dialog.
        assertNull(showing(home.timeOutWarnMsg));
        AlertDialog timeout = home.getIdleTimeOutDialog();
        assertSame(timeout, showing(home.timeOutmsg));
        // OK on the timeout dialog sends LOGOUT to the page once the looper idles.
        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        assertTrue(PageShadow.sent.contains("{\"eventName\":\"LOGOUT\"}"));
    }

    @Test
    public void fileInputSheetPickReturnsUriCancelReturnsNullAndDownloadNeedsStoragePermission() {
        home = Page.open();
        WebView web = home.webContainer.getWebView();
        List<Uri> got = new ArrayList<>();
        // The chrome client's chooser is called directly; the lambda records the first URI, or
        // null when the callback receives null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got.add(v == null ? null : v[0]), null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // Picking files starts an activity, whose result is fed back carrying a content URI.
        sheet.findViewById(R.id.gvc_files).performClick();
        Uri picked = Uri.parse("content://docs/id.png");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Page.idle();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got.add(v == null ? null : v[0]), null);
        // Cancelling the sheet answers the callback with null, hence the list [picked, null].
        ShadowDialog.getLatestDialog().cancel();
        Page.idle();
        assertEquals(Arrays.asList(picked, null), got);

        String url = "https://www.sbook.bet.br/doc.pdf";
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=doc.pdf", "application/pdf", 10);
        DownloadManager dm = home.getSystemService(DownloadManager.class);
        // Without storage permission, no download is queued and the permission is requested under
        // UNHANDLED_REQ_CODE.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(HomeActivityWrapper.UNHANDLED_REQ_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=doc.pdf", "application/pdf", 10);
        // Once the permission is granted, the same download enqueues exactly one request for the
        // URL.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse(url), shadowOf(shadowOf(dm).getRequest(0)).getUri());
    }

    @Test
    public void sslErrorStopsLoadAndShowsDialogOnlyWhenEnabled() {
        home = Page.open();
        boolean[] stopped = {false};
        // This WebView subclass records stopLoading so the test can see that the client called it.
        WebView view = new WebView(home) {
            @Override
            public void stopLoading() {
                stopped[0] = true;
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("bad", "ca", (Date) null, null), "https://bad.example/");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A null handler is passed. With the SSL dialog off, the client stops the load and logs an
        // error record but adds no dialog.
        shadowOf(home.webContainer.getWebView()).getWebViewClient().onReceivedSslError(view, null, error);
        assertTrue(stopped[0]);
        // the Kinesis record of the error (the portal's log line beside it has "type", not "eventName")
        String records = ShadowLog.getLogsForTag("Kibaba").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
        assertTrue(records, records.contains("\"eventName\":\"SSL-CertificateError\""));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // With enableSSLcertificate on, a dialog titled with the SSL error title shows the failing
        // URL.
        features("{\"enableSSLcertificate\":true,\"mitidEnabledPackages\":[]}");
        shadowOf(home.webContainer.getWebView()).getWebViewClient().onReceivedSslError(view, null, error);
        AlertDialog dialog = showing("https://bad.example/");
        assertEquals(home.getString(R.string.ssl_error_title), shadowOf(dialog).getTitle());
    }

    @Test
    public void locationPromptShowsResourceTextsAndBluetoothDenialShowsSiteCoreTexts() {
        home = Page.open();
        // With the location pre-prompt on, onDataReceived shows the educational dialog using
        // resource texts.
        features("{\"locationPollingUpdateInterval\":60,\"prePromptDialogConfig\":{\"location\":true},\"mitidEnabledPackages\":[]}");
        home.onDataReceived(null);
        AlertDialog dialog = showing(home.getString(R.string.educational_popup_desc));
        assertEquals(home.getString(R.string.educational_popup_title), shadowOf(dialog).getTitle());
        HashMap<String, String> texts = new HashMap<>();
        // The keys are spelled exactly as the site-core content is read.
        texts.put("location_bluetooth_perm_tittle", "Bluetooth");
        texts.put("location_bluetooth_perm_desc", "Allow nearby devices");
        SiteCoreData data = new SiteCoreData();
        data.setPlayStorePopUpContent(new PlayStorePopUpContent(texts));
        BetdroidApplication.instance().setSiteCoreData(data);
        // A denied Bluetooth scan permission shows a dialog that uses these site-core texts.
        home.onRequestPermissionsResult(HomeActivityWrapper.BLUETOOTH_REQ_CODE, new String[]{Manifest.permission.BLUETOOTH_SCAN},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Bluetooth", shadowOf(showing("Allow nearby devices")).getTitle());
    }

    private void send(String json) {
        // Delivers the JSON as a page message to the open home activity.
        Page.send(home, json);
    }
}
