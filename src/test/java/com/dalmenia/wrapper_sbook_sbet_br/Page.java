package com.dalmenia.wrapper_sbook_sbet_br;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.dalmenia.betdroid_lib.environments.EnvPrefs;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webcontainer.WebContainer;

/**
 * Plays the web page: opens the brand's home and hands bridge messages to the WebView's
 * JavaScript interface exactly as the page's script does.
 */
public final class Page {
    /** When set (by the start command or a test), the app's config service is this URL. */
    public static final String CONFIG_URL = "betdroid.configUrl";

    public static ActivityController<HomeActivitySWSBBR> controller;

    /** The brand Application, pointed at the config server when CONFIG_URL is set. */
    public static class App extends SbookApplication {
        @Override
        public void initializeBrandFlavor() {
            super.initializeBrandFlavor();
            String url = System.getProperty(CONFIG_URL);
            if (url != null) {
                EnvPrefs.setDynaconUrl(this, url);
            }
        }
    }

    public static HomeActivitySWSBBR open() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dalmenia.betdroid_lib.lifecycle-process");
        idle();
        controller = Robolectric.buildActivity(HomeActivitySWSBBR.class).setup();
        idle();
        return controller.get();
    }

    public static void send(HomeActivitySWSBBR home, String json) {
        WebContainer bridge = (WebContainer) shadowOf(home.webContainer.getWebView())
                .getJavascriptInterface(WebContainer.JS_INTERFACE);
        bridge.messageFromWeb(json);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
