package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class StartTest {

    @Before
    public void setUp() {
        PageShadow.reset();
    }

    @Test
    public void brandStartsAndHomeLoadsTheLobby() {
        Page.open();
        BetdroidApplication app = BetdroidApplication.instance();
        assertEquals("SW:1", app.getBrandConfig().getDynaconServiceArtifact());
        assertTrue(PageShadow.loaded.toString(), !PageShadow.loaded.isEmpty());
        assertTrue(PageShadow.loaded.get(PageShadow.loaded.size() - 1).startsWith(Prefs.getLobbyurl(app)));
    }
}
