package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.wrapper_handler.SensitivePageHandler;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ConfigServer;
import webcontainer.WebMessageHandler;

/** Bridge jobs from HomeActivitySWSBBR, with the served config (sensitive URL: .../pt-br/cashier). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class BridgeTest {
    private static final String CASHIER = "https://www.sbook.bet.br/pt-br/cashier";
    private HomeActivitySWSBBR home;
    private final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        ConfigServer.start(0);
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
        for (int i = 0; i < 200 && AppConfig.instance().getSensitivePageConfig().getFullUrls().isEmpty(); i++) {
            Thread.sleep(20);
            Page.idle();
        }
        home.webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                seen.add(message.toString());
            }
        }, true);
        PageShadow.sent.clear();
        PageShadow.loaded.clear();
    }

    /** Sends json and returns the parameters of the one message the app answered. */
    private JSONObject answer(String json, String eventName) throws Exception {
        int before = PageShadow.sent.size();
        Page.send(home, json);
        assertEquals(PageShadow.sent.toString(), before + 1, PageShadow.sent.size());
        JSONObject reply = new JSONObject(PageShadow.sent.get(before));
        assertEquals(eventName, reply.getString("eventName"));
        return reply.getJSONObject("parameters");
    }

    private static void flags(JSONObject p, boolean push, boolean slider) throws Exception {
        assertEquals(p.toString(), push, p.getBoolean("isSensitiveForPushNotifications"));
        assertEquals(p.toString(), slider, p.getBoolean("isSensitiveForSliderGames"));
    }

    @Test
    public void settingsAnswerTheEnabledSettingsAndUpdatesEchoTheSensitiveFlags() throws Exception {
        JSONObject p = answer("{\"eventName\":\"GET_APPLICATION_SETTINGS\"}", "SET_APPLICATION_SETTINGS");
        assertFalse(p.getBoolean("keepMeSignedInEnabled"));
        assertFalse(p.getBoolean("isTouchIDLoginEnabled"));
        assertTrue(p.has("deviceTouchSupported"));
        // a sensitive-page event without action sets the flags the settings echo carries
        answer("{\"eventName\":\"SENSITIVE_PAGE\",\"parameters\":{\"isSensitiveForPushNotifications\":true,"
                + "\"isSensitiveForSliderGames\":true}}", "SENSITIVE_EVENT");
        p = answer("{\"eventName\":\"UPDATE_APPLICATION_SETTINGS\",\"parameters\":{\"sliderGamesEnabled\":true,"
                + "\"keepMeSignedInEnabled\":true}}", "SENSITIVE_EVENT");
        flags(p, true, true);
        assertFalse(p.getBoolean("isFromServer"));
        assertTrue(Prefs.isSliderGameEnabled(home));
        assertTrue(answer("{\"eventName\":\"GET_APPLICATION_SETTINGS\"}", "SET_APPLICATION_SETTINGS")
                .getBoolean("keepMeSignedInEnabled"));
    }

    @Test
    public void pageLoadsAndOverlaysAnswerFlagsFromTheConfiguredUrls() throws Exception {
        String load = "{\"eventName\":\"ON_PAGE_LOAD\",\"parameters\":{\"URL\":\"%s\"}}";
        flags(answer(String.format(load, CASHIER + "?step=1"), "SENSITIVE_EVENT"), true, true);
        // SENSITIVE_EVENT goes to the page and to the observers
        assertTrue(seen.toString(), seen.toString().contains("SENSITIVE_EVENT"));
        flags(answer(String.format(load, "https://sbook.bet.br/pt-br/sports"), "SENSITIVE_EVENT"), false, false);
        Page.send(home, String.format(load, "https://elsewhere.example/pt-br/cashier"));
        assertEquals(2, PageShadow.sent.size());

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
        home.webContainer.addObserver(new WebMessageHandler() {
            @Override
            public void messageFromWeb(JSONObject message) {
                home.webContainer.removeObserver(this);
                seen.add("once");
            }
        }, true);
        Page.send(home, "{\"eventName\":\"NOT_A_CCB\",\"parameters\":{}}");
        Page.send(home, "{\"parameters\":{\"URL\":\"" + CASHIER + "\"}}");
        Page.send(home, "not json");
        assertEquals(3, seen.size());
        assertEquals("once", seen.get(1));
        assertFalse(seen.get(2), seen.get(2).contains("eventName"));
        assertTrue(PageShadow.sent.toString() + PageShadow.loaded, PageShadow.sent.isEmpty() && PageShadow.loaded.isEmpty());
    }
}
