/*
 * Pins how ResultCode parses the short-keyed JSON replies for login, WeChat login, notice board,
 * discount and WeChat pay. Each test feeds a literal JSONObject to one parse method and checks the
 * public fields it fills.
 */
package com.fendevio.sdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parse rules the login, notice and charge screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {

    @Test
    public void failedLoginWithoutLoginTimeStillGivesTheServersMessage() throws Exception {
        ResultCode result = new ResultCode();
        result.parseLoginJson(new JSONObject("{\"z\":-2,\"x\":\"密码错误\"}"));
        // The z key becomes code and x becomes msg; with no e the login time stays 0, and with no
        // sdk_url the settings object stays null.
        assertEquals(-2, result.code);
        assertEquals(0, result.logintime);
        assertEquals("密码错误", result.msg);
        assertNull(result.sdk_url);

        ResultCode wechat = new ResultCode(); // the WeChat login reply, parsed by parseJson
        wechat.parseJson(new JSONObject("{\"z\":-3,\"f\":\"授权失败\"}"));
        // For parseJson the message comes from f rather than x.
        assertEquals("授权失败", wechat.msg);
    }

    @Test
    public void loginSettingsArriveAsAJsonString() throws Exception {
        ResultCode result = new ResultCode();
        // The sdk_url value is JSON text, not a nested object, and is parsed into the settings
        // object; e gives the login time and h the order id.
        result.parseLoginJson(new JSONObject().put("z", 1).put("e", 1700000000L).put("h", "1")
                .put("sdk_url", "{\"huodong_status\":\"1\",\"huodong_time\":5,\"fangchenmi_time\":60,\"vip_url\":\"v\"}"));
        assertEquals(1700000000L, result.logintime);
        assertEquals("1", result.orderid);
        assertEquals("1", result.sdk_url.getHuodong_status());
        assertEquals(5, result.sdk_url.getHuodong_time());
        assertEquals(60, result.sdk_url.getFangchenmi_time());
        assertEquals("v", result.sdk_url.getVip_url());
    }

    @Test
    public void noticeTextIsInMsgAndAMissingDiscountIsOne() throws Exception {
        ResultCode notice = new ResultCode();
        notice.parseNoticeBoardJson(new JSONObject("{\"code\":1,\"msg\":\"{\\\"tt\\\":\\\"t\\\",\\\"id\\\":\\\"3\\\"}\"}"));
        // The notice body is kept as unparsed JSON text in msg, and loginMsg is left null.
        assertEquals("3", new JSONObject(notice.msg).getString("id"));
        assertNull(notice.loginMsg);

        ResultCode discount = new ResultCode();
        discount.parseDiscountJson(new JSONObject("{\"code\":1}"));
        // With no discount field the discount defaults to 1.0.
        assertEquals(1.0, discount.discount, 0);
    }

    @Test
    public void wechatPayReplyWithoutItsObjectStillGivesTheMessage() throws Exception {
        ResultCode result = new ResultCode();
        // An empty c still lets code come from z and msg from b.
        result.parseSFTWXJson(new JSONObject("{\"z\":-1,\"c\":\"\",\"b\":\"下单失败\"}"));
        assertEquals(-1, result.code);
        assertEquals("下单失败", result.msg);
    }
}
