/*
 * Builds endpoint URLs from an overridable base and posts JSON bodies on a fresh thread for each
 * call. Each post gets exactly one of success or fail. Both run off the UI thread, so any view
 * work inside them must be posted back to it.
 */
package com.lorriria.hsjx.http;

import android.content.Context;

import com.lorriria.hsjx.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON posts to the game server, on a worker thread.
 */
public class BaseHttp {

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }

    /** The game server's address when set; else the app's setting R.string.game_server_url. */
    public static String serverUrl;

    public static String url(Context context, String path) {
        // Plain concatenation: with serverUrl unset, url(ctx, "/init") is the resource string
        // followed by "/init"; a trailing slash on the base would give a double slash.
        return (serverUrl != null ? serverUrl : context.getString(R.string.game_server_url)) + path;
    }

    /** Calls back on the worker thread: success with the body of a 200 answer, else fail. */
    public static void post(String url, String json, RequestCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 10 s each for connecting and for reading; a timeout surfaces as an
                // IOException and reaches fail.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Enabling output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any other status, including 2xx codes such as 201, goes to fail as "HTTP 201".
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.fail("HTTP " + code);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Reads 4 KB at a time until read returns -1. The bytes are joined before
                    // decoding, so multibyte UTF-8 characters split across chunks still decode
                    // correctly.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                callback.success(body.toString("UTF-8"));
            } catch (IOException e) {
                callback.fail(e.toString());
            }
        }).start();
    }
}
