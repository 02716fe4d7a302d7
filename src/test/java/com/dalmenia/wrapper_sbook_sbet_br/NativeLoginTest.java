/*
 * Exercises the native-login brand: the form signs in against a local POS server, registration
 * runs a separate web activity whose closing URL decides whether an account is reported, and
 * OpenInNewWebView starts a bare web activity. The POS server runs on a free port for the whole
 * class, and open() points the environment's POS URL at it. InterceptorLoginHandler.isLoggedIn is
 * static, so setUp clears it together with PageShadow.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.environments.jsonConfig.EnvJsonParser;
import com.dalmenia.betdroid_lib.ui.activity.SelfStandingWebViewActivity;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.PosServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.NativeLoginApp.class)
public class NativeLoginTest {
    private static PosServer pos;

    @BeforeClass
    public static void server() throws Exception {
        // Port 0 lets the system choose a free port, which pos.port() reports later.
        pos = PosServer.start(0);
    }

    @AfterClass
    public static void stop() {
        pos.stop();
    }

    @Before
    public void setUp() {
        PageShadow.reset();
        InterceptorLoginHandler.isLoggedIn = false;
    }

    private static HomeActivitySWSBBR open() {
        HomeActivitySWSBBR home = Page.open();
        // Set after the home has opened, so sign-ins the test triggers go to the local server.
        EnvJsonParser.getEnvironment().pos.url = "http://127.0.0.1:" + pos.port();
        return home;
    }

    private static JSONObject signIn(ViewGroup form, String user, String password) throws Exception {
        // Clears earlier messages, so the wait and Page.sent see only this attempt.
        PageShadow.reset();
        ((EditText) form.getChildAt(0)).setText(user);
        ((EditText) form.getChildAt(1)).setText(password);
        // Fields and button are found by position: 0 user, 1 password, 3 submit. Reordering the
        // form breaks this.
        form.getChildAt(3).performClick();
        // Sign-in runs over HTTP off the main thread, so poll until POST_LOGIN arrives.
        Page.await(() -> PageShadow.sent.stream().anyMatch(m -> m.contains("\"POST_LOGIN\"")));
        // The lobby is loaded after success and after failure alike.
        assertTrue(PageShadow.loaded.get(PageShadow.loaded.size() - 1).startsWith(Prefs.getLobbyurl(Page.controller.get())));
        return Page.sent("POST_LOGIN");
    }

    @Test
    public void openLoginSignsInAgainstPos() throws Exception {
        HomeActivitySWSBBR home = open();
        Page.send(home, "{\"eventName\":\"OpenLogin\"}");
        View view = home.findViewById(R.id.layout_native_login);
        assertEquals(View.VISIBLE, view.getVisibility());
        ViewGroup form = (ViewGroup) ((ViewGroup) view).getChildAt(0);

        // A wrong password must give errorCode "600", no account, no login, and a form that stays
        // visible.
        assertEquals("600", signIn(form, "njplayer", "wrong").getString("errorCode"));
        assertNull(Page.sent("REGISTRATION"));
        assertFalse(InterceptorLoginHandler.isLoggedIn);
        assertEquals(View.VISIBLE, view.getVisibility());

        // njplayer/secret1 succeeds, and the account fields are expected from the server's reply.
        signIn(form, "njplayer", "secret1");
        JSONObject account = Page.sent("REGISTRATION");
        assertEquals("100234", account.getString("accountId"));
        assertEquals("en", account.getString("language"));
        assertEquals("USD", account.getString("accountCurrency"));
        assertTrue(account.has("timeStamp"));
        assertTrue(InterceptorLoginHandler.isLoggedIn);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void registrationTakesBack() {
        HomeActivitySWSBBR home = open();
        Page.send(home, "{\"eventName\":\"OpenRegistration\"}");
        Page.Run run = Page.ran.get(0);
        assertTrue(run.controller.get() instanceof SelfStandingWebViewActivity && !run.controller.get().isFinishing());
        assertTrue(run.started.intent.getStringExtra("urlContent").endsWith("registration"));
        // With registration open, back must not navigate the home's WebView even though it can go
        // back.
        shadowOf(home.webContainer.getWebView()).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(0, shadowOf(home.webContainer.getWebView()).getGoBackInvocations());
    }

    @Test
    public void registrationLogsInOnlyFromThePostLoginPage() throws Exception {
        HomeActivitySWSBBR home = open();
        Page.send(home, "{\"eventName\":\"OpenRegistration\"}");
        // Cleared after opening, so only the messages from closing are seen.
        PageShadow.reset();
        // closed on the registration page: no account
        Page.close(Page.ran.get(0), null);
        assertTrue(Page.sent("POST_LOGIN").has("errorMessage"));
        assertNull(Page.sent("REGISTRATION"));
        assertFalse(InterceptorLoginHandler.isLoggedIn);

        Page.send(home, "{\"eventName\":\"OpenRegistration\"}");
        PageShadow.reset();
        // Page.ran is not cleared between opens, so the second registration is entry 1. Its
        // closing URL carries the account fields in the query.
        Page.close(Page.ran.get(1), "https://www.sbook.bet.br/post-login?accountId=100235&language=pt&accountCurrency=BRL&timeStamp=1765900000");
        JSONObject account = Page.sent("REGISTRATION");
        assertEquals("100235 pt BRL 1765900000", account.getString("accountId") + " " + account.getString("language")
                + " " + account.getString("accountCurrency") + " " + account.getString("timeStamp"));
        assertFalse(Page.sent("POST_LOGIN").has("errorMessage"));
        // Order matters: REGISTRATION must be sent before POST_LOGIN.
        assertTrue(PageShadow.sent.get(0).contains("\"REGISTRATION\"") && PageShadow.sent.get(1).contains("\"POST_LOGIN\""));
        assertTrue(InterceptorLoginHandler.isLoggedIn);
    }

    @Test
    public void openInNewWebViewOpensTheLink() {
        HomeActivitySWSBBR home = open();
        shadowOf(home).clearNextStartedActivities();
        // An empty link must start nothing.
        Page.send(home, "{\"eventName\":\"OpenInNewWebView\",\"parameters\":{\"link\":\"\"}}");
        assertNull(shadowOf(home).getNextStartedActivity());
        Page.send(home, "{\"eventName\":\"OpenInNewWebView\",\"parameters\":{\"link\":\"https://help.sbook.bet.br/faq\"}}");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfStandingWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://help.sbook.bet.br/faq", intent.getStringExtra("urlContent"));
        // The default true means a missing extra fails too, so all three must be present and
        // false.
        assertFalse(intent.getBooleanExtra("enable_backward", true) || intent.getBooleanExtra("enable_forward", true)
                || intent.getBooleanExtra("enable_reload", true));
    }

    @Test
    public void brandWithoutNativeLoginHidesTheView() {
        HomeActivitySWSBBR home = open();
        Page.send(home, "{\"eventName\":\"OpenLogin\"}");
        ((Page.App) home.getApplication()).brand.nativeLogin = false;
        Page.send(home, "{\"eventName\":\"OpenLogin\"}");
        assertEquals(View.GONE, home.findViewById(R.id.layout_native_login).getVisibility());
    }
}
