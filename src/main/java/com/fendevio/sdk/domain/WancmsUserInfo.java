/*
 * Holds a user's credentials and contact fields and turns them into JSON request bodies for
 * several server calls. Each builder combines instance fields with static values from
 * WancmsSDKAppService (gameid, appid, agentid, serverid and the device data in dm) under short
 * keys, so those statics must be set before a builder runs. A JSONException is printed and
 * swallowed, and the object is returned with whatever keys were put before the failure. parseJson
 * does nothing here.
 */
package com.fendevio.sdk.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

// general info
public class WancmsUserInfo implements JsonParseInterface {
    /**
     * Sent under "c" in the register and main bodies and under "b" in outInfoToJson. It starts at
     * 2 unless a caller changes it.
     */
    public int device = 2;
    public String username;
    public String password;
    public String newpassword;
    public String agent;
    public String imeil;
    public String phone;
    public String identifycode, auth_code;
    public String deviceinfo;
    public String trumpetusername;
    public int isrpwd=0;
    /**
     * Sent only by buildJson, under "simulator".
     */
    public int simulator;
    /**
     * Carries the same first ten keys as buildJson, without sid, the dm device details, sharekey
     * or appversion.
     */
    public JSONObject buildRegisterJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("z", username);

            object.put("b", password);

            object.put("c", device);

            object.put("d", WancmsSDKAppService.gameid);

            object.put("e", imeil);

            object.put("f", agent);

            object.put("x", WancmsSDKAppService.appid);

            object.put("h", deviceinfo);
            object.put("i", identifycode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    @Override
    public void parseJson(JSONObject json) {

    }

    /**
     * Returns the versionName of the host app's own package, or "" if the package manager cannot
     * find it. It can still be null when the package declares no version name.
     */
    private String getVersionName(Context cxt) {

        PackageManager pm = cxt.getPackageManager();
        try {

            PackageInfo packageInfo = pm.getPackageInfo(cxt.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            return "";

        }

    }


    public JSONObject buildVisitorJson(Context mcontext) {
        JSONObject object = new JSONObject();
        try {

            // The saved "imei" wins over dm.imeil unless it is the empty string. The saved value
            // must not be null, because equals is called on it.
            object.put("h", SaveUserInfoManager.getInstance(mcontext).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(mcontext).get("imei"));

            // Sends dm.device, not this instance's device field.
            object.put("c", WancmsSDKAppService.dm.device);

            object.put("d", WancmsSDKAppService.gameid);

            object.put("f", WancmsSDKAppService.agentid);

            object.put("x", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    public JSONObject buildVisitorBindingJson(Context mcontext) {
        JSONObject object = new JSONObject();
        try {

            // Same imei choice as buildVisitorJson, but under key "k" instead of "h".
            object.put("k", SaveUserInfoManager.getInstance(mcontext).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(mcontext).get("imei"));

            object.put("i", identifycode);


            object.put("h",phone );
            object.put("u",username );
            object.put("j",password );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public JSONObject buildJson(Context mcontext) {
        JSONObject object = new JSONObject();
        try {
            object.put("z", username);

            object.put("b", password);

            object.put("c", device);

            object.put("d", WancmsSDKAppService.gameid);

            object.put("e", imeil);

            object.put("f", agent);

            object.put("x", WancmsSDKAppService.appid);

            object.put("h", deviceinfo);
            object.put("i", identifycode);
            object.put("sid", WancmsSDKAppService.serverid);

            object.put("simulator",simulator);

            // Keys "o" through "s" carry the dm device details, in the same layout as
            // outInfoToJson.
            object.put("o",WancmsSDKAppService.dm.dpi);
            object.put("p",WancmsSDKAppService.dm.devicename);
            object.put("q",WancmsSDKAppService.dm.net_type);
            object.put("r",WancmsSDKAppService.dm.ProvidersName);
            object.put("s",WancmsSDKAppService.dm.deviceinfo);

            object.put("sharekey", WancmsSDKAppService.appChannelParameter);
            object.put("appversion", getVersionName(mcontext));


            // A stored logout record is JSON text with username and time, sent under "t" and "u".
            // It is removed after reading so only one request carries it. If the text is not valid
            // JSON or lacks either key, the exception skips the removal.
            String str = SaveUserInfoManager.getInstance(mcontext).get("logout_time");
            if (str != null && !str.equals("")) {
                JSONObject json=new JSONObject(str);
                object.put("t",json.get("username"));
                object.put("u",json.get("time"));
            }
            SaveUserInfoManager.getInstance(mcontext).remove("logout_time");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    public JSONObject buildIdentifyJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("b", phone);

            object.put("z", WancmsSDKAppService.appid);

            // The three identify builders all send the phone under "b". They differ only in "z"
            // (appid here, literal 1 in the others) and the "c" value.
            object.put("c", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    public JSONObject buildIdentifyJson2() {
        JSONObject object = new JSONObject();

        try {
            object.put("b", phone);

            object.put("z", 1);

            object.put("c", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    public JSONObject buildIdentifyJson3() {
        JSONObject object = new JSONObject();

        try {
            object.put("b", phone);

            object.put("z", 1);

            object.put("c", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject deviceInfoToJson() {
        JSONObject object = new JSONObject();

        try {
            // Only the app id is sent.
            object.put("z", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    public JSONObject outInfoToJson() {
        JSONObject object = new JSONObject();
        try {
            // Sends the same values as buildJson but under shifted keys: username "z", device "b",
            // gameid "c", imei "d", agent "e" and appid "f".
            object.put("z", username);
            object.put("b", device);
            object.put("c", WancmsSDKAppService.gameid);
            object.put("d", imeil);
            object.put("e", agent);
            object.put("f", WancmsSDKAppService.appid);
            object.put("o",WancmsSDKAppService.dm.dpi);
            object.put("p",WancmsSDKAppService.dm.devicename);
            object.put("q",WancmsSDKAppService.dm.net_type);
            object.put("r",WancmsSDKAppService.dm.ProvidersName);
            object.put("s",WancmsSDKAppService.dm.deviceinfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject changePwd() {
        JSONObject object = new JSONObject();
        try {
            // The phone, not the username, goes under "z". Both passwords are sent as the fields
            // hold them, with no transformation here.
            object.put("z", phone);
            object.put("b", password);
            object.put("c", newpassword);
            object.put("i", identifycode);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getShortName() {
        // Returns null, like ResultCode.
        return null;
    }


}
