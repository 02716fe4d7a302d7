package com.dalmenia.wrapper_sbook_sbet_br;

import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import stubs.server.ConfigServer;

/**
 * The start: runs the brand Application and HomeActivitySWSBBR under Robolectric and plays the web
 * page. Reads one bridge message (a JSON object) a line from standard input and prints each
 * message the app sends to the page (SEND) and each URL the WebView loads (LOAD).
 * With the argument --server the config stand-in server is started and the app reads its config.
 */
public class StartCommand {

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "--server".equals(args[0])) {
            ConfigServer.start(0);
            System.setProperty(Page.CONFIG_URL, ConfigServer.url());
        }
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        ConfigServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PageShadow.class, application = Page.App.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            PageShadow.out = System.out::println;
            PageShadow.sent.forEach(m -> System.out.println("SEND " + m));
            PageShadow.loaded.forEach(u -> System.out.println("LOAD " + u));
            HomeActivitySWSBBR home = Page.open();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    Page.send(home, line);
                }
            }
            System.out.flush();
        }
    }
}
