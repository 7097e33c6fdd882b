/*
 * Parses server JSON replies into the public fields of one mutable result object. Each parse
 * method reads one reply shape, mostly with short single-letter keys and "z" as the status, and
 * writes into shared fields such as code, msg, data, username and orderid. Missing or JSON-null
 * keys become 0, "" or another default. A JSONException is printed and swallowed, so fields
 * assigned before the failing key keep their new values and later ones keep what they held.
 * Reusing one instance for several replies leaves earlier values in fields the latest method does
 * not touch.
 */
package com.fendevio.sdk.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.fendevio.sdk.model.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {
    public int code;
    /**
     * msg, data and Msg are separate fields. Msg is filled from "code" in parseWXH5payJson and
     * from "MsgSender" in parseSFTWXJson, while msg holds the message text in most methods.
     */
    public String msg,data,Msg;
    public String rz;

    public void parseLoginJson(JSONObject json) {
        try {
            // code falls back to 0 when "z" is absent or null. getInt also coerces a numeric
            // string, so "z":"200" gives 200.
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            sign = json.isNull("d") ? "" : json.getString("d");
            orderid = json.isNull("h") ? "" : json.getString("h");
            rz = json.isNull("rz") ? "" : json.getString("rz");
            serverid = json.isNull("sid") ? "" : json.getString("sid");
            // An empty "e" string is treated like a missing value and yields 0. getString is
            // called only to test for emptiness. A non-numeric string makes getLong throw, which
            // leaves msg and sdk_url unparsed.
            logintime = (json.isNull("e") || "".equals(json.getString("e"))) ? 0 : json.getLong("e");
            msg = json.isNull("x") ? "" : json.getString("x");
            // sdk_url keeps its previous value when the key is absent. getString turns a nested
            // object into its text as well, so Gson can map either a JSON string or an object onto
            // LoginUrl.
            if (!json.isNull("sdk_url")){
            String sdkUrlJson = json.getString("sdk_url");
            Gson gson=new Gson();
            sdk_url=gson.fromJson(sdkUrlJson,LoginUrl.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void parseJson(JSONObject json) {
        try {
            // Uses the same keys as parseLoginJson for "z" through "e", but reads the message from
            // "f" instead of "x".
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            sign = json.isNull("d") ? "" : json.getString("d");
            logintime = (json.isNull("e") || "".equals(json.getString("e"))) ? 0 : json.getLong("e");
            msg = json.isNull("f") ? "" : json.getString("f");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void parseOrderidJson(JSONObject json) {
        try {
            // Touches only code and msg; the message sits under "b" in this reply.
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseTTBJson(JSONObject json) {
        try {
            // The order id sits under "b" and the message under "c", shifted from the login reply
            // layout.
            code = json.isNull("z") ? 0 : json.getInt("z");
            orderid = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void parseTTBTwoJson(JSONObject json) {
        try {
            // Same layout as parseTTBJson, except the "b" value goes to data instead of orderid.
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * general login，to parse the json
     */
    public void authJson(JSONObject json) {
        try {
            // Here "a" carries auth_code and the message moves to "d".
            code = json.isNull("z") ? 0 : json.getInt("z");
            auth_code = json.isNull("a") ? "" : json.getString("a");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String auth_code;
    public String username;
    public String password;
    public String sign;
    public String orderid;
    public String url;
    /**
     * Stays 0 when the reply omitted "e" or sent it as an empty string.
     */
    public long logintime;

    /**
     * register，to parse json
     */
    public void regJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
            sign = json.isNull("d") ? "" : json.getString("d");
            logintime = (json.isNull("e") || "".equals(json.getString("e"))) ? 0 : json.getLong("e");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * datas holds the reply's status and message, and mdatas collects one DataBean per element of
     * "data". Neither is reset, so parsing twice on the same instance accumulates entries in
     * mdatas.
     */
    public TrumpetResult datas = new TrumpetResult();
    public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();

    public void parseTrumpetJson(JSONObject object) {
        try {
            // Unlike the single-letter parsers, these keys are required. A missing "code", "msg"
            // or "data" throws and ends parsing. A missing key inside an item stops the loop: with
            // three items where the second lacks "nickname2", mdatas gains only the first.
            datas.setCode(object.getString("code"));
            datas.setMsg(object.getString("msg"));
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TrumpetResult.DataBean data = new TrumpetResult.DataBean();
                data.setUsername(item.getString("username"));
                data.setNickname(item.getString("nickname"));
                data.setNickname1(item.getString("nickname1"));
                data.setNickname2(item.getString("nickname2"));
                data.setSign(item.getString("sign"));
                data.setLogin_time(item.getString("login_time"));
                data.setStatus(item.getString("status"));
                mdatas.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String paysucpic,paysucpicurl;
    /**
     * paysucpic and paysucpicurl are set only when "b" is a nested object, and otherwise keep
     * their previous values (null on a new instance). A "b" that is not an object makes
     * getJSONObject throw after code and msg are already set.
     */
    public void oneregJson2(JSONObject json) {
        JSONObject jsonObject = null;
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("c") ? "" : json.getString("c");
            jsonObject = json.isNull("b") ? null : json.getJSONObject("b");
            if (jsonObject!=null){
                paysucpic =  jsonObject.isNull("paysucpic") ? "" : jsonObject.getString("paysucpic");
                paysucpicurl =  jsonObject.isNull("paysucpicurl") ? "" : jsonObject.getString("paysucpicurl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * register，to parse json
     */
    public void oneregJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 游戏公告解析
     */
    public void parseNoticeBoardJson(JSONObject json) {
        try {
            // data keeps the raw "data" text, which Gson then maps onto Msg. When the key is
            // missing, data is "" and fromJson on an empty string returns null, so loginMsg
            // becomes null.
            code = json.isNull("code") ? 0 : json.getInt("code");
            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
            Gson gson=new Gson();
            loginMsg=gson.fromJson(data,Msg.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * login out
     */
    public void loginoutJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String serverid;
    public void parseAlipayJson(JSONObject json) {
        try {
            // The message comes from "b" and the payload from "c".
            code = json.isNull("z") ? 0 : json.getInt("z");

            msg = json.isNull("b") ? "" : json.getString("b");
            data = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void parseWXJson(JSONObject json) {
        try {
            // Same keys as parseAlipayJson: "c" goes to data and "b" to msg.
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseCFTJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            // "b" carries a URL here, stored in url, and "d" carries the order id.
            url = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
            orderid = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public double discount;
    public void parseDiscountJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");

            // discount defaults to 1, not 0, when "data" is missing or null. getDouble also
            // coerces text, so "data":"0.8" gives 0.8.
            discount = json.isNull("data") ? 1 : json.getDouble("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseWXH5payJson(JSONObject json) {
        try {
            // The status is stored as text in Msg rather than in code, so code keeps whatever an
            // earlier parse left.
            Msg = json.isNull("code") ? "" : json.getString("code");
            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseSFTWXJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            JSONObject jsonObject;
            // data always receives "c" as text. If "c" is also an object, its three keys are
            // required, and a missing one throws before msg is read from "b".
            data = json.isNull("c") ? "" : json.getString("c");
            jsonObject= json.optJSONObject("c");
            if (jsonObject != null) {
                Msg=jsonObject.getString("MsgSender");
                notiurl=jsonObject.getString("SHENGURLWX_NOTIFY_URL");
                md5=jsonObject.getString("SHENGURL_MD5_KEY");
            }
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String notiurl,md5;
    public void parseGFWXJson(JSONObject json) {
        try {
            // Uses the long key names code, data and msg rather than single letters.
            code = json.isNull("code") ? 0 : json.getInt("code");

            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseGFJson(JSONObject json) {
        try {
            // "c" goes to data and "b" to msg, as in parseWXJson.
            code = json.isNull("z") ? 0 : json.getInt("z");

            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseWPJson(JSONObject json) {
        try {
            // Same key mapping as parseAlipayJson.
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
            data = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public List<DeductionInfo> deductions = new ArrayList<>();
    /**
     * Entries are appended to deductions, and nothing in this class clears it. A missing key in
     * any item ends the loop early.
     */
    public void parseDeductionJson(JSONObject object) {
        try {
            // A missing or non-array "data" throws before any item is added.
            JSONArray data =object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                DeductionInfo info = new DeductionInfo();
                info.setAgent(item.getString("agent"));
                info.setCoupon_money(item.getString("coupon_money"));
                info.setCoupon_name(item.getString("coupon_name"));
                info.setEnd_time(item.getString("end_time"));
                info.setGamename(item.getString("gamename"));
                info.setGid(item.getString("gid"));
                info.setId(item.getString("id"));
                info.setPay_money(item.getString("pay_money"));
                info.setStart_time(item.getString("start_time"));
                info.setStatus(item.getString("status"));
                info.setAv_time(item.getString("av_time"));
                info.setAv(item.getString("av"));
                info.setType(item.getString("type"));
                info.setAmount(item.getString("amount"));
                info.setRest_time(item.getString("rest_time"));
                info.setLeast_money(item.getString("least_money"));
                info.setDead_line(item.getString("dead_line"));

                deductions.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseCouponsNumJson(JSONObject object) {
        try {
            JSONObject data =object.getJSONObject("data");
            data.getString("all_count");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * loginMsg is filled by parseNoticeBoardJson and sdk_url by parseLoginJson; both stay null
     * until those run.
     */
    public Msg loginMsg;
    public LoginUrl sdk_url;
    @Override
    public JSONObject buildJson(Context context) {
        // No request body is built from a ResultCode, so callers of buildJson get null.
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
