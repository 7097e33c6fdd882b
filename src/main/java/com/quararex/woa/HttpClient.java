/*
 * Sends one form POST to host plus path and parses the JSON reply into a Response, logging and
 * returning null on any failure. When encrypt is "1", the form text is first Base64-encoded and
 * sent as a single data parameter; otherwise it is sent unchanged. Each call opens and closes its
 * own connection, so an instance holds only host and encrypt.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器POST表单，应答是JSON：{"code":0,"msg":"...","data":{...}}
 */
public class HttpClient {

	private String host;
	private String encrypt;

	/**
	 * @param host    服务器地址，如 http://127.0.0.1:8765
	 * @param encrypt "1"时表单内容以Base64编码放在参数data中发送
	 */
	public HttpClient(String host, String encrypt) {
		this.host = host;
		this.encrypt = encrypt;
	}

	/**
	 * 没有得到应答（连接失败、HTTP状态不是200或应答不是JSON）时返回null
	 */
	public Response request(Context context, String path, String query) {
		HttpURLConnection conn = null;
		try {
			String body = query;
			if ("1".equals(encrypt)) {
				byte[] bytes = query.getBytes("UTF-8");
				// Base64 output can contain '+', '/' and '=', which form decoding would alter, so
				// the encoded text is URL-encoded again before it becomes the data value.
				body = "data=" + ConfigInfo.encode(Base64Util.encode(bytes, bytes.length));
			}
			conn = (HttpURLConnection) new URL(host + path).openConnection();
			// With 10-second connect and read timeouts, an unresponsive server makes the call
			// fail, and return null, instead of hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A non-200 status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger2.error("HttpClient", "HTTP " + conn.getResponseCode() + " " + host + path);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports end of stream (-1), collecting the whole reply before
			// parsing.
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(new String(text.toByteArray(), "UTF-8"));
			// A missing or non-integer "code" makes getInt throw, which the catch turns into null;
			// "msg" and "data" are optional and default to "" and null.
			Response response = new Response(json.getInt("code"), json.optString("msg"));
			response.data = json.optJSONObject("data");
			return response;
		} catch (Exception e) {
			Logger2.errorWithThrowable("HttpClient", "请求 " + host + path + " 发生异常：", e);
			return null;
		} finally {
			// Runs on every path, including the early returns, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
