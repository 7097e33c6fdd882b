/*
 * Contract for objects that build a request body from a Context with buildJson and fill themselves
 * from a reply with parseJson.
 */
package com.fendevio.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求体的构建与服务器回复的解析
 */
public interface JsonParseInterface {
    void parseJson(JSONObject json);

    JSONObject buildJson(Context context);

    String getShortName();
}
