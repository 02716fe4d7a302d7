package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.fragment.FastLoginDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.TouchIdAutoClearDialogFragment;
import com.dalmenia.betdroid_lib.util.Tuple;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.nio.file.Files;

import stubs.server.ConfigServer;
import x6.CredentialValidator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class FastLoginTest {
    private static final String LOGIN = "{\"eventName\":\"POST_LOGIN\",\"parameters\":{\"username\":\"ann\",\"password\":\"pw\"";
    private HomeActivitySWSBBR home;

    @BeforeClass
    public static void server() throws Exception {
        File dir = Files.createTempDirectory("cfg").toFile();
        File src = new File("stubs/servers/stubs/server/config");
        for (String f : src.list()) {
            String text = new String(Files.readAllBytes(new File(src, f).toPath()), "UTF-8");
            if (f.startsWith("dynacon")) {
                JSONObject json = new JSONObject(text);
                json.getJSONObject("featuresConfig").put("enableAutoLogin", true).put("enableTouchID", true)
                        .put("autoClearCredentialsTimeout", 24).put("customUserAgentConfig",
                                new JSONObject("{\"enableUserAgent\":true,\"userAgentValue\":\"UA-reg\"}"));
                text = json.toString();
            }
            Files.write(new File(dir, f).toPath(), text.getBytes("UTF-8"));
        }
        ConfigServer.start(0, dir);
        System.setProperty(Page.CONFIG_URL, ConfigServer.url());
    }

    @AfterClass
    public static void stop() {
        ConfigServer.stop();
        System.clearProperty(Page.CONFIG_URL);
    }

    @Before
    public void open() throws Exception {
        PageShadow.reset();
        home = Page.open();
        for (int i = 0; i < 200 && AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() == 0; i++) {
            Thread.sleep(20);
            Page.idle();
        }
        assertEquals(24, AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout());
    }

    private void send(String json) {
        Page.send(home, json);
    }

    private JSONObject sentLogin() throws Exception {
        for (String m : PageShadow.sent) {
            JSONObject json = new JSONObject(m);
            if ("LOGIN".equals(json.getString("eventName"))) return json.getJSONObject("parameters");
        }
        return null;
    }

    @Test
    public void settingsAreStoredAndFirstFingerprintEnableSavesCredentials() throws Exception {
        send(LOGIN + "}}");
        send("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"isTouchIDLoginEnabled\":false}}");
        assertNull(home.getTouchIdAutoClearDialogFragment());
        send("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"keepMeSignedInEnabled\":true,"
                + "\"sliderGamesEnabled\":false,\"isTouchIDLoginEnabled\":true}}");
        assertTrue(Prefs.isAutoLogin(home));
        assertFalse(Prefs.isSliderGameEnabled(home));
        assertTrue(Prefs.isFingerprintLogin(home));
        Tuple.AB saved = CryptUtil.unpackStrings(CryptUtil.decrypt(Prefs.getEncryptedUserCredentials(home)));
        assertEquals("ann", saved.username);
        assertEquals("pw", saved.password);
        // logged in before, timeout set, not from login: the auto-clear dialog shows, once
        TouchIdAutoClearDialogFragment dialog = home.getTouchIdAutoClearDialogFragment();
        assertNotNull(dialog);
        assertSame(dialog, home.getSupportFragmentManager().findFragmentByTag("fragmentnote"));
        send("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"isTouchIDLoginEnabled\":true}}");
        assertSame(dialog, home.getTouchIdAutoClearDialogFragment());
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TouchIdAutoClearDialogFragment).count());
    }

    @Test
    public void autoLoginSendsStoredCredentialsAndLogoutMarksLoggedOut() throws Exception {
        Prefs.setAutoLogin(home, true);
        send(LOGIN + ",\"birthDate\":\"1990-01-02\"}}");
        send("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":true}}");
        assertFalse(InterceptorLoginHandler.isLoggedIn);
        send("{\"eventName\":\"Login_Screen_Active\"}");
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":true}}");
        assertNull(sentLogin());
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":false}}");
        JSONObject login = sentLogin();
        assertEquals("ann", login.getString("username"));
        assertEquals("pw", login.getString("password"));
        assertEquals("1990-01-02", login.getString("birthDate"));
        assertFalse(login.getBoolean("isTouchIDEnabled"));
    }

    @Test
    public void fingerprintLoginLogsInOnSuccessAndIsWipedAfterTimeout() throws Exception {
        ShadowFingerprintManager fp = Shadow.extract(home.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        send(LOGIN + "}}");
        Prefs.setFingerprintLogin(home, true);
        send("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":false}}");
        fp.authenticationSucceeds();
        Page.idle();
        assertTrue(sentLogin().getBoolean("isTouchIDEnabled"));

        Prefs.setLastLoginDateTime(home, String.valueOf(System.currentTimeMillis() - 25 * 3600_000L));
        send("{\"eventName\":\"Login_Screen_Active\"}");
        assertFalse(Prefs.isFingerprintLogin(home));
        assertEquals("0", Prefs.getLastLoginDateTime(home));
    }

    @Test
    public void storedCredentialsLoadBackAndTamperedOnesAreRefused() {
        CryptUtil.generateKeyIfNeed();
        String sealed = CryptUtil.encrypt(CryptUtil.packStrings("bob", "s3"));
        assertTrue(CredentialValidator.isValid(sealed));
        Prefs.setEncryptedUserCredentials(home, sealed);
        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        assertEquals("bob", AutoLoginHelper.getInstance().getInMemoryCredentials().a);
        assertEquals("s3", AutoLoginHelper.getInstance().getInMemoryCredentials().b);
        char c = sealed.charAt(20);
        Prefs.setEncryptedUserCredentials(home, sealed.substring(0, 20) + (c == 'A' ? 'B' : 'A') + sealed.substring(21));
        AutoLoginHelper.getInstance().loadCredentialsToInMemory();
        assertNull(AutoLoginHelper.getInstance().getInMemoryCredentials());
        assertTrue(CredentialValidator.isInvalid("c2hvcnQ="));
        assertTrue(CredentialValidator.isInvalid("not base64!"));
    }

    @Test
    public void registrationAppliesUserAgentAndOffersFastLogin() {
        Prefs.setFingerprintLogin(home, true);
        send("{\"eventName\":\"Registration_Screen_Active\"}");
        assertEquals("UA-reg", home.webContainer.getWebView().getSettings().getUserAgentString());
        send("{\"eventName\":\"POST_REGISTRATION\"}");
        assertEquals("isRegistration", Prefs.isRegistrationDone());
        assertFalse(Prefs.isFingerprintLogin(home));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(FastLoginDialogFragment.TAG));
    }
}
