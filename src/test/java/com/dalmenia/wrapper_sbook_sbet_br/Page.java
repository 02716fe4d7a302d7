package com.dalmenia.wrapper_sbook_sbet_br;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.environments.EnvPrefs;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.sbook.brand.SbookBrandConfig;
import stubs.server.ConfigServer;
import webcontainer.WebContainer;

/**
 * Plays the web page: opens the brand's home and hands bridge messages to the WebView's
 * JavaScript interface exactly as the page's script does.
 */
public final class Page {
    /** When set (by the start command or a test), the app's config service is this URL. */
    public static final String CONFIG_URL = "betdroid.configUrl";

    public static ActivityController<HomeActivitySWSBBR> controller;

    /** An activity of this app that the host ran for the activity that started it. */
    public static final class Run {
        public final Activity starter;
        public final ShadowActivity.IntentForResult started;
        public final ActivityController<? extends Activity> controller;

        Run(Activity starter, ShadowActivity.IntentForResult started) {
            this.starter = starter;
            this.started = started;
            String name = started.intent.getComponent().getClassName();
            controller = Robolectric.buildActivity(ReflectionHelpers.loadClass(starter.getClassLoader(), name)
                    .asSubclass(Activity.class), started.intent);
            if (started.requestCode >= 0) {
                // as on a phone, an activity started for a result knows its caller
                shadowOf(controller.get()).setCallingActivity(starter.getComponentName());
            }
            controller.setup();
        }
    }

    /** The activities of this app that the host ran since the home opened, oldest first. */
    public static final List<Run> ran = new ArrayList<>();

    /** The brand's config with the switches some tests turn on. */
    public static class Brand extends SbookBrandConfig {
        public boolean multiState, geoComply, nativeLogin;

        @Override
        public boolean isStandAloneApp() {
            return !multiState;
        }

        @Override
        public boolean isGeoComplyRequired() {
            return geoComply;
        }

        @Override
        public boolean hasNativeLogin() {
            return nativeLogin;
        }
    }

    /** The brand Application (with Brand), pointed at the config server when CONFIG_URL is set. */
    public static class App extends SbookApplication {
        public final Brand brand = new Brand();

        @Override
        public void initializeBrandFlavor() {
            super.initializeBrandFlavor();
            mBrandConfig = brand;
            String url = System.getProperty(CONFIG_URL);
            if (url != null) {
                EnvPrefs.setDynaconUrl(this, url);
            }
        }
    }

    /** A brand that resolves its state through the single-init service. */
    public static class MultiStateApp extends App {
        {
            brand.multiState = true;
        }
    }

    /** A multi-state brand that requires GeoComply. */
    public static class GeoComplyApp extends MultiStateApp {
        {
            brand.geoComply = true;
        }
    }

    /** A brand with the native NJ login. */
    public static class NativeLoginApp extends App {
        {
            brand.nativeLogin = true;
        }
    }

    /** Copies the config stand-in's documents into dir, over what is there. */
    public static void copyConfig(File dir) throws IOException {
        for (File f : ConfigServer.DEFAULT_DIR.listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), REPLACE_EXISTING);
            new File(dir, f.getName()).deleteOnExit();
        }
    }

    /**
     * Starts ConfigServer on a temporary copy of its documents, the named one edited (none when
     * name is null), points CONFIG_URL at it and returns the copy.
     */
    public static File serveConfig(String name, Consumer<JsonObject> edit) throws IOException {
        File dir = Files.createTempDirectory("config").toFile();
        dir.deleteOnExit();
        copyConfig(dir);
        if (name != null) {
            editJson(new File(dir, name), edit);
        }
        ConfigServer.start(0, dir);
        System.setProperty(CONFIG_URL, ConfigServer.url());
        return dir;
    }

    public static void stopConfig() {
        ConfigServer.stop();
        System.clearProperty(CONFIG_URL);
    }

    public static void editJson(File file, Consumer<JsonObject> edit) throws IOException {
        JsonObject doc = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), UTF_8)).getAsJsonObject();
        edit.accept(doc);
        Files.write(file.toPath(), doc.toString().getBytes(UTF_8));
    }

    /** Idles the main looper until done holds (other threads, such as HTTP calls, post to it); fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(2);
            idle();
        }
    }

    public static HomeActivitySWSBBR open() {
        return open(null);
    }

    /**
     * Opens the brand's home, started with intent (null: the launcher's). As a phone does at
     * process start, every content provider the manifest declares is created first (Robolectric
     * creates one only when it is first resolved).
     */
    public static HomeActivitySWSBBR open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ran.clear();
        idle();
        controller = Robolectric.buildActivity(HomeActivitySWSBBR.class, intent).setup();
        idle();
        return controller.get();
    }

    public static void send(HomeActivitySWSBBR home, String json) {
        WebContainer bridge = (WebContainer) shadowOf(home.webContainer.getWebView())
                .getJavascriptInterface(WebContainer.JS_INTERFACE);
        bridge.messageFromWeb(json);
        idle();
        runStarted(home);
    }

    /**
     * The phone's part after a message: runs each activity of this app that starter (or an
     * activity run for it) started, and hands the result of each that has finished back to the
     * activity that started it. Activities of other apps (no component of this package) are not run.
     */
    public static void runStarted(Activity starter) {
        ShadowActivity shadow = shadowOf(starter);
        for (ShadowActivity.IntentForResult next; (next = shadow.peekNextStartedActivityForResult()) != null; ) {
            ComponentName component = next.intent.getComponent();
            if (component == null || !component.getPackageName().equals(starter.getPackageName())) {
                break;
            }
            shadow.getNextStartedActivityForResult();
            if (component.getClassName().equals(controller.get().getClass().getName())) {
                controller.newIntent(next.intent);
                continue;
            }
            Run run = new Run(starter, next);
            ran.add(run);
            idle();
            runStarted(run.controller.get());
        }
        for (Run run : ran) {
            Activity activity = run.controller.get();
            if (!activity.isDestroyed() && activity.isFinishing()) {
                if (run.started.requestCode >= 0) {
                    shadowOf(run.starter).receiveResult(run.started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                run.controller.pause().stop().destroy();
                idle();
            }
        }
    }

    /**
     * Idles until shadow's context starts an activity that match accepts and returns its intent;
     * the ones started before it are dropped.
     */
    public static Intent awaitStarted(ShadowContextWrapper shadow, Predicate<Intent> match) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The parameters of the last message of that name the app sent to the page, or null. */
    public static JSONObject sent(String event) throws Exception {
        JSONObject found = null;
        for (String json : PageShadow.sent) {
            JSONObject message = new JSONObject(json);
            if (event.equals(message.getString("eventName"))) {
                found = message.getJSONObject("parameters");
            }
        }
        return found;
    }

    /** The latest dialog, which must be showing with message. */
    public static AlertDialog shown(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The user on a page the host ran: goes to url (nowhere when null), closes the page with its close button. */
    public static void close(Run run, String url) {
        ViewGroup root = (ViewGroup) ((ViewGroup) run.controller.get().findViewById(android.R.id.content)).getChildAt(0);
        if (url != null) {
            ((WebView) root.getChildAt(1)).loadUrl(url);
        }
        ViewGroup bar = (ViewGroup) root.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        runStarted(run.starter);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
