/*
 * Holds device details as public fields with empty-string defaults and turns them into one JSON
 * object text through toString, so the whole object can be sent as a single JSON value.
 */
package com.fendevio.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息（Util.getDeviceData 生成）
 */
public class DeviceMsg {
    public String imeil = "";
    /** 设备类型，2 = Android */
    public int device = 2;
    public String dpi = "";
    public String devicename = "";
    public String net_type = "";
    public String ProvidersName = "";
    public String deviceinfo = "";

    /**
     * 整个对象作为 JSON 值发送时的文本
     */
    @Override
    public String toString() {
        // Each key is spelled exactly like its field, including the mixed-case ProvidersName, so
        // renaming a field does not change the sent key unless this block changes too.
        JSONObject object = new JSONObject();
        try {
            object.put("imeil", imeil);
            object.put("device", device);
            object.put("dpi", dpi);
            object.put("devicename", devicename);
            object.put("net_type", net_type);
            object.put("ProvidersName", ProvidersName);
            object.put("deviceinfo", deviceinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the keys added before it are still in the returned text.
        return object.toString();
    }
}
