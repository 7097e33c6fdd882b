package com.aldavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fendevio.sdk.WancmsSDKAppService;

import org.junit.Test;

/** Init refused, and login before init: the bridge server knows the app by another key. */
public class DemoInitRefusedTest extends DemoTestCase {
    @Override
    String appKey() {
        return "ANOTHER_KEY";
    }

    @Test
    public void refusedInitAndLoginBeforeInit() {
        assertEquals("初始化失败：appkey错误", host.result());
        assertFalse(host.runs(WancmsSDKAppService.class));
        host.click("tv_help");
        assertEquals("初始化未完成！", host.result());
    }
}
