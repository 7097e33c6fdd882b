/*
 * Holds a server reply's code, message and optional data object. The one-argument constructor
 * fills the message from OpenAPI.getStatusText, so -10801306 gives the network-error text.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

import org.json.JSONObject;

/**
 * 服务器的应答：code为0表示成功；data是应答中的"data"对象（可能为null）
 */
public class Response {

	public int code;
	public String msg;
	public JSONObject data;

	public Response(int code) {
		this(code, OpenAPI.getStatusText(code));
	}

	public Response(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "Response[code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
