/*
 * HTTP helpers for the bridge server. post sends a URL-encoded form on a background thread and
 * hands the parsed JSON answer, or null on any failure, to a Reply on the main thread. accepted
 * then turns that answer into true or a listener failure. Callers chain the two: post's Reply
 * calls accepted and proceeds only on true.
 */
package com.aldavio.sdk.msdk.utils.app;

import android.os.AsyncTask;

import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GameUtils {
    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** The bridge server's JSON answer ({"code", "msg", "data"}), or null when none came. */
    public interface Reply {
        void onReply(JSONObject reply);
    }

    /**
     * Posts the form to url on a background thread and gives the answer to reply on the main thread.
     */
    public static void post(final String url, final Map<String, String> form, final Reply reply) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                try {
                    StringBuilder body = new StringBuilder();
                    // Joins entries as key=value with & between them, each side UTF-8 URL-encoded
                    // and a null value sent empty: {a: "x y", b: null} gives a=x+y&b=, in the
                    // map's iteration order.
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    // setDoOutput makes HttpURLConnection send a POST; connecting and reading each
                    // give up after 10 seconds.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // getInputStream throws for an HTTP error status, so such answers also end as
                    // null.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // A body that is not a JSON object throws here and also yields null.
                    return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    LogUtil.w("请求失败 " + url + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                reply.onReply(result);
            }
        }.execute();
    }

    /** True for code 1; otherwise the listener gets the server's code and message (-1 when none came). */
    public static boolean accepted(JSONObject reply, SIMResultListener listener) {
        // Example: {"code":1} passes; {"code":0,"msg":"bad"} gives onFail(0, "bad"); an answer
        // without code reads as 0 and fails with its msg, or an empty one.
        if (reply == null) {
            listener.onFail(-1, "网络连接失败");
            return false;
        }
        if (reply.optInt("code") != 1) {
            listener.onFail(reply.optInt("code"), reply.optString("msg"));
            return false;
        }
        return true;
    }
}
