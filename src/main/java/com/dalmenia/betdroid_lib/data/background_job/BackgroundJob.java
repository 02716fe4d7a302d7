/*
 * Subclasses supply load(). doUpdate runs it once and stores the result, or null, for getInfo.
 * get() is a shared blocking HTTP GET helper that load implementations can call.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A job that fetches data. doUpdate blocks (call it off the main thread); getInfo is null after a
 * failed run.
 */
public abstract class BackgroundJob<T> {
    private static final int TIMEOUT_MS = 10000;

    private T info;

    public void doUpdate() {
        try {
            // Any exception from load, including an IOException from get, is logged and leaves
            // null, so an earlier good value is not kept.
            info = load();
        } catch (Exception e) {
            Logger.e(Logger.Type.DynaconInit, getClass().getSimpleName() + " failed: " + e);
            info = null;
        }
    }

    public T getInfo() {
        return info;
    }

    protected abstract T load() throws Exception;

    protected static String get(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(useCaches);
            // Only 200 counts as success; any other code, even another 2xx such as 204, throws.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read(buffer) returns -1 at end of stream and never 0 for a non-empty buffer, so
                // the loop stops only at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
