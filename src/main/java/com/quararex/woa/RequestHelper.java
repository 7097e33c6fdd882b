/*
 * Builds a request to a host and path and sends it through HttpClient, appending the app id, area
 * id, client version and OS to the caller's query string. A missing network type or a null reply
 * becomes a Response carrying an error code, so null is never returned.
 */
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;

public class RequestHelper {

	public static Response sendRequest(Context context, String host, String path, String query, String encrypt) {
		String networkType = NetworkUtil.getNetworkType(context);
		// With no network type, no request is made. One code is returned when NetworkUtil still
		// reports a network as available, and another when it doesn't.
		if(StringUtil.isEmpty(networkType)) {
			if(NetworkUtil.isNetworkAvailable(context)) {
				return new Response(-10801309);
			} else {
				return new Response(-10801303);
			}
		}
		// String.valueOf turns a null query into the text "null" before the parameters are
		// appended.
		final StringBuilder builder = new StringBuilder(String.valueOf(query));
		builder.append("&appid=")
				.append(AppInfo.getAppId(context));
		builder.append("&areaid=")
				.append(AppInfo.getAreaId());// areaid
		builder.append("&clientversion=")
				.append(OpenAPI.getVersion());

		builder.append("&endpointos=")
				.append("android");
		HttpClient client = new HttpClient(host, encrypt);
		
		Response response = client.request(context, path, builder.toString());
		if (response == null) {
			response = new Response(-10801307, "resp null");
		} else {
			Logger2.info("HttpClientUtil", "HOST[" + host + "]PATH[" + path
				+ "]REQ[" + builder.toString() + "] return["+response+"]");
		}
		return response;
	}
	
	public static int getNetworkErrorCode(Context context) {
		int errCode = -10801306;
		// Only the exact type "WIFI" gets the Wi-Fi code; any other value, including null, keeps
		// the default.
		if("WIFI".equals(NetworkUtil.getNetworkType(context))) {
			errCode = -10801308;
		}
		return errCode;
	}
}
