/*
 * Blocking HTTP client for GET and JSON POST with 15-second timeouts. Both methods set up an
 * HttpURLConnection and pass it to readReply. readReply accepts only status 200, reads the whole
 * body as UTF-8 and disconnects in every case.
 */
package com.fendevio.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 请求（阻塞，须在后台线程调用）
 */
public class NetworkManage {
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow reply can take
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;
    private static NetworkManage instance;

    /**
     * Shared instance; it holds no state of its own.
     */
    public static synchronized NetworkManage getInstance() {
        if (instance == null) {
            instance = new NetworkManage();
        }
        return instance;
    }

    /** GET，返回回复正文；连接失败或非 200 时抛出 IOException */
    public String doGetHttpResponse(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return readReply(conn);
    }

    /** POST 一个 JSON 正文，返回回复正文；连接失败或非 200 时抛出 IOException */
    public String doPostHttpResponse(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The stream is closed before readReply asks for the status, so the whole body has been
        // written first.
        try (OutputStream os = conn.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return readReply(conn);
    }

    private String readReply(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            // Any other status throws, including 204; for example, a 404 becomes an IOException
            // reading "HTTP 404" followed by the URL.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + conn.getURL());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The body is decoded in one pass, so a multibyte UTF-8 character split across two
                // 4096-byte reads stays intact.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
