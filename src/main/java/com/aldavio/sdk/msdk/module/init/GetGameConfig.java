/*
 * Reads the game's settings from an asset XML on each call and returns them in a new object. An
 * element with a known name is taken wherever it appears and unknown elements are skipped. A
 * missing asset or a file that is not well-formed throws to the caller.
 */
package com.aldavio.sdk.msdk.module.init;

import android.content.Context;
import android.util.Xml;

import com.aldavio.sdk.msdk.model.SDKConstant;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The game's config, the asset SDKConstant.FT_GAME_CONFIG: one element per setting, e.g.
 * {@code <config><appid>1001</appid><cchid>10</cchid><sdk_url>http://…</sdk_url></config>}.
 */
public class GetGameConfig {
    private String appid;
    private String cchid;
    private String sdkUrl;

    public static GetGameConfig read(Context context) throws Exception {
        GetGameConfig config = new GetGameConfig();
        try (InputStream in = context.getAssets().open(SDKConstant.FT_GAME_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // nextText leaves the parser on the element's end tag, so next() continues after it.
            // An element repeated later overwrites the earlier value, and one never seen stays
            // null.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (SDKConstant.FT_GAME_APPID.equals(name)) {
                    config.appid = parser.nextText().trim();
                } else if (SDKConstant.FT_GAME_CCHID.equals(name)) {
                    config.cchid = parser.nextText().trim();
                } else if ("sdk_url".equals(name)) {
                    config.sdkUrl = parser.nextText().trim();
                }
            }
        }
        return config;
    }

    public String getAppid() {
        return appid;
    }

    public String getCchid() {
        return cchid;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }
}
