package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.EnableWebViewDebugFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UnifiedDataConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UpdateSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificUrlConfig;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.CountryChangeAlertActivity;
import com.dalmenia.slidergamelib.SliderGameManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sbook.brand.SbookBrandConfig;
import stubs.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, application = Page.App.class)
public class ConfigStartTest {
    private static final File SRC = new File("stubs/servers/stubs/server/config");
    private static final String SERVED_URL = "https://www.sbook.bet.br/pt-br/";
    private static File dir;

    /** A brand that resolves its state through the single-init service. */
    public static class MultiStateApp extends Page.App {
        @Override
        public void initializeBrandFlavor() {
            super.initializeBrandFlavor();
            mBrandConfig = new SbookBrandConfig() {
                @Override
                public boolean isStandAloneApp() {
                    return false;
                }
            };
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("config").toFile();
        restore();
        ConfigServer.start(0, dir);
        System.setProperty(Page.CONFIG_URL, ConfigServer.url());
    }

    @AfterClass
    public static void stopServer() {
        ConfigServer.stop();
        System.clearProperty(Page.CONFIG_URL);
    }

    @After
    public void tearDown() throws Exception {
        restore();
        BwinOtherLevelsTracker.internalOlEndPoint = null;
    }

    private static void restore() throws Exception {
        for (String name : new String[]{"dynacon_config.json", "single_init.json"}) {
            Files.copy(new File(SRC, name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Page.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String webUrl() {
        return AppConfig.instance().getPortalConfig().getWebUrl();
    }

    private static void awaitConfig(String url) throws InterruptedException {
        await(() -> BetdroidApplication.instance().getCasinoController() != null && url.equals(webUrl()));
        assertTrue(BetdroidApplication.instance().getSettingsManager() != null);
    }

    @Test
    public void standAloneStartRunsOnServedConfig() throws Exception {
        awaitConfig(SERVED_URL);
        assertEquals("https://ol.sbook.bet.br/", BwinOtherLevelsTracker.internalOlEndPoint);
        Page.open();
        assertTrue(PageShadow.loaded.toString(), PageShadow.loaded.get(PageShadow.loaded.size() - 1).startsWith(SERVED_URL));
    }

    @Test
    @Config(application = SbookApplication.class)
    public void startWithoutServerRunsOnFallback() throws Exception {
        awaitConfig("https://www.sbook.bet.br/");
        assertEquals("", BwinOtherLevelsTracker.internalOlEndPoint);
    }

    @Test
    @Config(application = MultiStateApp.class)
    public void multiStateStartResolvesStateThenLoadsConfig() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication app = BetdroidApplication.instance();
        assertEquals("NJ", Prefs.getLastStateCode(app));
        assertTrue(app.isValidSate());
        assertFalse(app.isSingleApp());
        Prefs.setLastStateCode(app, "NA");
        assertFalse(app.isValidSate());
        Gson gson = new Gson();
        SingleInitConfig.setInstance(gson.fromJson("{unifiedDataConfig:{versionSpecificDefaultState:{'1':'PA'}}}", SingleInitConfig.class));
        assertTrue(app.isSingleApp());
        assertEquals("PA", Prefs.getLastStateCode(app));
    }

    @Test
    public void restartRefetchesConfigAndOpensAlertForRegionNotAllowed() throws Exception {
        awaitConfig(SERVED_URL);
        Page.open();
        File file = new File(dir, "dynacon_config.json");
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        config.getAsJsonObject("generalConfig").addProperty("enableApp", false);
        config.getAsJsonObject("portalConfig").addProperty("webUrl", "https://www.sbook.bet.br/new/");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        Page.controller.pause().stop().restart();
        List<Intent> started = new ArrayList<>();
        await(() -> {
            for (Intent i; (i = shadowOf(BetdroidApplication.instance()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && CountryChangeAlertActivity.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra("error_message", 0) == R.string.error_region_not_allowed);
        });
        assertEquals("https://www.sbook.bet.br/new/", webUrl());

        file.delete();
        assertNull(InitializeManager.getInstance().fetchDynaconConfig());
        AppConfig.instance().updateConfigs(null);
        assertEquals("https://www.sbook.bet.br/new/", webUrl());
    }

    @Test
    public void configRulesOfActivityHelperRegionCheckAndSliderGame() throws Exception {
        awaitConfig(SERVED_URL);
        BetdroidApplication c = BetdroidApplication.instance();
        AppConfig config = AppConfig.instance();
        Gson g = new Gson();
        String pkg = c.getPackageName();
        assertEquals("1.0|1| 1.0 ( Build #1 )|" + pkg + "_1.0|" + pkg + "|itsfogo", ActivityHelper.versionName(c) + "|" + ActivityHelper.versionCode(c)
                + "|" + ActivityHelper.versionString(c) + "|" + ActivityHelper.agentString(c) + "|" + ActivityHelper.getBundleId(c) + "|" + ActivityHelper.getAppType(c));

        config.setNoMobileSiteButtonConfig(g.fromJson("{appVersions:['1'],apptype:'both'}", VersionSpecificFeatureConfig.class));
        config.setNoGeoblockConfig(g.fromJson("{appVersions:['1'],apptype:'playstore'}", VersionSpecificFeatureConfig.class));
        assertTrue(ActivityHelper.noMobileSiteButton(c, config));
        assertFalse(ActivityHelper.noGeoBlock(c, config));
        config.getGeneralConfig().setEnableApp(false);
        assertEquals(2, InitializeManager.getDialogAccordingToRegionCheck());
        c.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        assertEquals(0, InitializeManager.getDialogAccordingToRegionCheck());
        assertTrue(config.getGeneralConfig().isEnableApp());
        config.setNoGeoblockConfig(null);
        config.getPlayMarketConfig().setEnabled(false);
        assertEquals(4, InitializeManager.getDialogAccordingToRegionCheck());

        String[] update = {"['1'],lastSupportedVersions:['1'],apptype:'both'", "['1'],lastSupportedVersions:[],apptype:'playstore'",
                "['1'],lastSupportedVersions:['1'],apptype:'itsfogo'", "['2'],lastSupportedVersions:['2'],apptype:'both'"};
        StringBuilder status = new StringBuilder();
        for (String u : update) {
            status.append(ActivityHelper.getAppSpecificUpdateStatus(c, g.fromJson("{latestVersions:" + u + "}", UpdateSpecificFeatureConfig.class))).append(' ');
        }
        assertEquals("required optional not_required not_required ", status.toString());
        assertTrue(ActivityHelper.isVersionSpecificWebviewDebugEnabled(c, g.fromJson("{appVersions:['1']}", EnableWebViewDebugFeatureConfig.class)));
        assertFalse(ActivityHelper.isVersionSpecificWebviewDebugEnabled(c, g.fromJson("{appVersions:['2']}", EnableWebViewDebugFeatureConfig.class)));
        ActivityHelper.setPromoWebviewDebuging(c, g.fromJson("{enableWebViewDebugFeatureConfig:{appVersions:['1']}}", UnifiedDataConfig.class));
        assertTrue(Prefs.isEnablePromoWebViewDebug(c));

        DynaconConfigInfo info = DynaconConfigLoadTask.loadFallback(c);
        info.versionSpecificUrlConfig = g.fromJson("{versionSpecificUrlConfig:{'1':'https://v1/'}}", VersionSpecificUrlConfig.class);
        config.updateConfigs(info);
        assertEquals("https://v1/|https://v1/|https://v1/", webUrl() + "|" + config.getPortalConfig().getNewWebUrl() + "|" + config.getPlayMarketConfig().getNewWebUrl());

        config.setSliderGameConfig(g.fromJson("{enable:false,minimumBundleVersion:'x'}", SliderGameConfig.class));
        assertFalse(c.isTutorialSliderGamePageAvailable());
        config.setSliderGameConfig(g.fromJson("{enable:true,minimumBundleVersion:'1.0'}", SliderGameConfig.class));
        assertFalse(c.isTutorialSliderGamePageAvailable());
        config.setSliderGameConfig(g.fromJson("{enable:true,minimumBundleVersion:'0.9'}", SliderGameConfig.class));
        assertEquals(c.hasPossibilityToPlaySliderGame() && SliderGameManager.getGameTypes().length != 0, c.isTutorialSliderGamePageAvailable());
    }
}
