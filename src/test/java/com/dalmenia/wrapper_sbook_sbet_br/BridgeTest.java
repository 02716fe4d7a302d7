/*
 * Drives HomeActivitySWSBBR through its web bridge under Robolectric. Each test pushes JSON event
 * messages into the page with send. It then checks four things: what the app answers back to the
 * page (PageShadow.sent), what it loads (PageShadow.loaded), what reaches the registered observers
 * (seen), and what ends up in Prefs or on screen as dialog fragments. The config edits are applied
 * once for the class, and each test opens a fresh home screen only after that config is active.
 * Most tests begin with a POST_LOGIN message, so credentials are already known when touch id or
 * auto-login needs them.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.login.fingerprint.FingerprintIdentifierDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.FastLoginDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.TouchIdAutoClearDialogFragment;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.SensitivePageHandler;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import webcontainer.WebMessageHandler;

/**
 * Bridge jobs from HomeActivitySWSBBR, with the served config (sensitive URL: .../pt-br/cashier)
 * and auto-login, touch id, a 24 h auto-clear and a registration user agent switched on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class BridgeTest {
    /**
     * Matches the sensitive URL in the served config, so a page load of it, even with a query
     * string appended, is flagged sensitive.
     */
    private static final String CASHIER = "https://www.sbook.bet.br/pt-br/cashier";
    /**
     * Left unclosed on purpose: callers append "}}" or extra parameters such as a birth date
     * followed by "}}" to finish the JSON.
     */
    private static final String LOGIN = "{\"eventName\":\"POST_LOGIN\",\"parameters\":{\"username\":\"ann\",\"password\":\"pw\"";
    private HomeActivitySWSBBR home;
    /**
     * Text of every message the observers receive. It is filled by the observer added in open and
     * by tests that add their own.
     */
    private final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test: the served config gets the feature switches below written
        // into its featuresConfig object.
        Page.serveConfig("dynacon_config.json", doc -> {
            JsonObject features = doc.getAsJsonObject("featuresConfig");
            features.addProperty("enableAutoLogin", true);
            features.addProperty("enableTouchID", true);
            features.addProperty("autoClearCredentialsTimeout", 24);
            features.add("customUserAgentConfig", JsonParser.parseString("{\"enableUserAgent\":true,\"userAgentValue\":\"UA-reg\"}"));
        });
    }

    @AfterClass
    public static void stop() {
        // Stops the config server started in server after every test of the class has run.
        Page.stopConfig();
    }

    @Before
    public void open() throws Exception {
        // PageShadow's records are static, so they are reset before each new home screen or they
        // would carry over from the previous test.
        PageShadow.reset();
        home = Page.open();
        // The config loads asynchronously. Waiting for the timeout of 24, which only the edited
        // served config carries, shows the edited config is the one in use.
        Page.await(() -> AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() == 24);
        // Without sensitive URLs in the config the flag checks below would have nothing to match
        // against.
        assertFalse(AppConfig.instance().getSensitivePageConfig().getFullUrls().isEmpty());
        home.webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                seen.add(message.toString());
            }
        }, true);
        // Cleared after opening so tests count only replies and loads caused by their own sends.
        PageShadow.sent.clear();
        PageShadow.loaded.clear();
    }

    private void send(String json) {
        Page.send(home, json);
    }

    /** Sends json and returns the parameters of the one message the app answered. */
    private JSONObject answer(String json, String eventName) throws Exception {
        // Counting from the current size lets one test call answer several times. Exactly one new
        // outgoing message must appear, and the failure text lists all of them.
        int before = PageShadow.sent.size();
        send(json);
        assertEquals(PageShadow.sent.toString(), before + 1, PageShadow.sent.size());
        // The new reply sits at index before, the old size.
        JSONObject reply = new JSONObject(PageShadow.sent.get(before));
        assertEquals(eventName, reply.getString("eventName"));
        return reply.getJSONObject("parameters");
    }

    /**
     * getBoolean throws if a key is absent, so a reply missing either flag fails as well as a
     * wrong value.
     */
    private static void flags(JSONObject p, boolean push, boolean slider) throws Exception {
        assertEquals(p.toString(), push, p.getBoolean("isSensitiveForPushNotifications"));
        assertEquals(p.toString(), slider, p.getBoolean("isSensitiveForSliderGames"));
    }

    @Test
    public void settingsAreAnsweredStoredAndEchoedAndFirstFingerprintEnableSavesCredentials() throws Exception {
        // Credentials must be known before touch id is first enabled, so they can be saved then.
        send(LOGIN + "}}");
        // Before any update both settings default to false.
        JSONObject p = answer("{\"eventName\":\"GET_APPLICATION_SETTINGS\"}", "SET_APPLICATION_SETTINGS");
        assertFalse(p.getBoolean("keepMeSignedInEnabled"));
        assertFalse(p.getBoolean("isTouchIDLoginEnabled"));
        assertTrue(p.has("deviceTouchSupported"));
        // a sensitive-page event without action sets the flags the settings echo carries
        answer("{\"eventName\":\"SENSITIVE_PAGE\",\"parameters\":{\"isSensitiveForPushNotifications\":true,"
                + "\"isSensitiveForSliderGames\":true}}", "SENSITIVE_EVENT");
        // Disabling touch id must not bring up the auto-clear dialog.
        send("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"isTouchIDLoginEnabled\":false}}");
        assertNull(home.getTouchIdAutoClearDialogFragment());
        // An update that switches touch id on is answered with SENSITIVE_EVENT. The reply carries
        // the two flags set by the sensitive-page event above, plus isFromServer false.
        p = answer("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"keepMeSignedInEnabled\":true,"
                + "\"sliderGamesEnabled\":false,\"isTouchIDLoginEnabled\":true}}", "SENSITIVE_EVENT");
        flags(p, true, true);
        assertFalse(p.getBoolean("isFromServer"));
        assertTrue(Prefs.isAutoLogin(home));
        assertFalse(Prefs.isSliderGameEnabled(home));
        assertTrue(Prefs.isFingerprintLogin(home));
        // Credentials are stored encrypted. Decrypting and unpacking them gives back the username
        // and password from the POST_LOGIN sent at the start.
        Tuple.AB saved = CryptUtil.unpackStrings(CryptUtil.decrypt(Prefs.getEncryptedUserCredentials(home)));
        assertEquals("ann", saved.username);
        assertEquals("pw", saved.password);
        // logged in before, timeout set, not from login: the auto-clear dialog shows, once
        TouchIdAutoClearDialogFragment dialog = home.getTouchIdAutoClearDialogFragment();
        assertNotNull(dialog);
        assertSame(dialog, home.getSupportFragmentManager().findFragmentByTag("fragmentnote"));
        // Enabling touch id again keeps the same dialog instance and adds no second fragment.
        send("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"isTouchIDLoginEnabled\":true}}");
        assertSame(dialog, home.getTouchIdAutoClearDialogFragment());
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TouchIdAutoClearDialogFragment).count());
        // The settings answer now reflects the keepMeSignedInEnabled stored by the update.
        assertTrue(answer("{\"eventName\":\"GET_APPLICATION_SETTINGS\"}", "SET_APPLICATION_SETTINGS")
                .getBoolean("keepMeSignedInEnabled"));
    }

    @Test
    public void dontShowAgainKeepsTheAutoClearDialogAway() {
        String enable = "{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"isTouchIDLoginEnabled\":true}}";
        send(LOGIN + "}}");
        send(enable);
        // The negative button of the auto-clear dialog is the choice this test calls don't show
        // again.
        negativeButton(home.getTouchIdAutoClearDialogFragment()).performClick();
        // Lets the click's dismissal run on the main looper before the fragment is looked up.
        Page.idle();
        assertNull(home.getTouchIdAutoClearDialogFragment());
        send(enable);
        // After that choice, a repeated touch id enable shows no dialog.
        assertNull(home.getTouchIdAutoClearDialogFragment());
    }

    /**
     * Casts to the framework AlertDialog, so it only works for fragments whose dialog is one; any
     * other dialog type throws ClassCastException.
     */
    private static Button negativeButton(DialogFragment fragment) {
        return ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void pageLoadsAndOverlaysAnswerFlagsFromTheConfiguredUrls() throws Exception {
        String load = "{\"eventName\":\"ON_PAGE_LOAD\",\"parameters\":{\"URL\":\"%s\"}}";
        // The query string does not stop the match: both flags come back true.
        flags(answer(String.format(load, CASHIER + "?step=1"), "SENSITIVE_EVENT"), true, true);
        // SENSITIVE_EVENT goes to the page and to the observers
        assertTrue(seen.toString(), seen.toString().contains("SENSITIVE_EVENT"));
        // A page that matches no sensitive URL is still answered, with both flags false.
        flags(answer(String.format(load, "https://sbook.bet.br/pt-br/sports"), "SENSITIVE_EVENT"), false, false);
        // Same path on another host gets no answer at all, so the count stays at the two earlier
        // replies.
        send(String.format(load, "https://elsewhere.example/pt-br/cashier"));
        assertEquals(2, PageShadow.sent.size());

        // Opening an overlay takes its flags from the message: push false because it is absent,
        // slider true.
        flags(answer("{\"eventName\":\"SensitivePage\",\"parameters\":{\"type\":\"overlay\",\"action\":\"open\","
                + "\"isSensitiveForSliderGames\":true}}", "SENSITIVE_EVENT"), false, true);
        assertTrue(SensitivePageHandler.getInstance().isOverlayOpened());
        // closing re-reads the flags from the page under the overlay (the lobby)
        flags(answer("{\"eventName\":\"SensitivePage\",\"parameters\":{\"type\":\"overlay\",\"action\":\"close\"}}",
                "SENSITIVE_EVENT"), false, false);
        assertFalse(SensitivePageHandler.getInstance().isOverlayOpened());
    }

    @Test
    public void namelessUnknownOrBrokenMessagesReachTheObserversAndChangeNothing() {
        // Removes itself during dispatch, which checks that delivery survives removal and that
        // this observer sees only the first message.
        home.webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                home.webContainer.removeObserver(this);
                seen.add("once");
            }
        }, true);
        send("{\"eventName\":\"NOT_A_CCB\",\"parameters\":{}}");
        send("{\"parameters\":{\"URL\":\"" + CASHIER + "\"}}");
        send("not json");
        // seen[1] being "once" shows the self-removing observer runs after the one added in open,
        // and runs once.
        assertEquals(3, seen.size());
        assertEquals("once", seen.get(1));
        // The third entry carries no eventName.
        assertFalse(seen.get(2), seen.get(2).contains("eventName"));
        // None of these messages produces a reply or a page load.
        assertTrue(PageShadow.sent.toString() + PageShadow.loaded, PageShadow.sent.isEmpty() && PageShadow.loaded.isEmpty());
    }
    @Test
    public void autoLoginSendsStoredCredentialsAndLogoutMarksLoggedOut() throws Exception {
        // With auto-login on, the stored credentials are sent back to the page once it reports
        // being logged out.
        Prefs.setAutoLogin(home, true);
        // The birth date given at login is kept and returned with the credentials.
        send(LOGIN + ",\"birthDate\":\"1990-01-02\"}}");
        // A system logout clears the static logged-in flag.
        send("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":true}}");
        assertFalse(InterceptorLoginHandler.isLoggedIn);
        send("{\"eventName\":\"Login_Screen_Active\"}");
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":true}}");
        // While the page reports being logged in, no LOGIN is sent.
        assertNull(Page.sent("LOGIN"));
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":false}}");
        JSONObject login = Page.sent("LOGIN");
        assertEquals("ann", login.getString("username"));
        assertEquals("pw", login.getString("password"));
        assertEquals("1990-01-02", login.getString("birthDate"));
        // False because this login came from auto-login, not from a fingerprint.
        assertFalse(login.getBoolean("isTouchIDEnabled"));
    }

    /**
     * Hardware present and one enrolled fingerprint make the device support fingerprint login.
     * Then a login supplies credentials, and the preference is switched on directly.
     */
    private ShadowFingerprintManager fingerprintLoginSetUp() {
        ShadowFingerprintManager fp = Shadow.extract(home.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        send(LOGIN + "}}");
        Prefs.setFingerprintLogin(home, true);
        return fp;
    }

    private DialogFragment fingerprintDialog() {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(FingerprintIdentifierDialogFragment.TAG);
    }

    @Test
    public void fingerprintLoginLogsInOnSuccessAndIsWipedAfterTimeout() throws Exception {
        ShadowFingerprintManager fp = fingerprintLoginSetUp();
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":false}}");
        // Simulates a successful scan. idle delivers the callback that sends LOGIN.
        fp.authenticationSucceeds();
        Page.idle();
        assertTrue(Page.sent("LOGIN").getBoolean("isTouchIDEnabled"));

        // 25 × 3,600,000 ms is 90,000,000 ms ago, past the configured 24 h, so the next login
        // screen wipes fingerprint login.
        Prefs.setLastLoginDateTime(home, String.valueOf(System.currentTimeMillis() - 25 * 3600_000L));
        send("{\"eventName\":\"Login_Screen_Active\"}");
        assertFalse(Prefs.isFingerprintLogin(home));
        // After the wipe the stored last-login time is "0".
        assertEquals("0", Prefs.getLastLoginDateTime(home));
    }

    @Test
    public void fingerprintLoginIsOfferedAgainAfterUsePassword() throws Exception {
        fingerprintLoginSetUp();
        String loginScreen = "{\"eventName\":\"Login_Screen_Active\"}";
        send(loginScreen);
        // The negative button of the fingerprint dialog falls back to the password login page.
        negativeButton(fingerprintDialog()).performClick();
        Page.idle();
        assertEquals("OPEN_LOGIN_PAGE", new JSONObject(PageShadow.sent.get(PageShadow.sent.size() - 1)).getString("eventName"));
        // the login page it opens comes without the dialog; the next login screen offers it again
        send(loginScreen);
        assertNull(fingerprintDialog());
        send(loginScreen);
        assertNotNull(fingerprintDialog());
    }

    @Test
    public void registrationAppliesUserAgentAndOffersFastLogin() {
        // Switched on first so the test can see registration clear it.
        Prefs.setFingerprintLogin(home, true);
        send("{\"eventName\":\"Registration_Screen_Active\"}");
        // Entering the registration screen applies the configured user agent to the WebView.
        assertEquals("UA-reg", home.webContainer.getWebView().getSettings().getUserAgentString());
        send("{\"eventName\":\"POST_REGISTRATION\"}");
        // isRegistrationDone returns a String, compared here with "isRegistration".
        assertEquals("isRegistration", Prefs.isRegistrationDone());
        assertFalse(Prefs.isFingerprintLogin(home));
        // Completing registration offers the fast-login dialog.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(FastLoginDialogFragment.TAG));
    }
}
