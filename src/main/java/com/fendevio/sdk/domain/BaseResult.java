/*
 * Both fields are strings, so a code is compared as text, e.g. "1", not as a number.
 */
package com.fendevio.sdk.domain;

/**
 * 只带 code 与 msg 的回复（Gson）
 */
public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
