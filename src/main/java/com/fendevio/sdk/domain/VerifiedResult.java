/*
 * Gson-mapped real-name status whose three flags are kept as strings; an absent flag is null, so
 * "1".equals(...) treats it as no.
 */
package com.fendevio.sdk.domain;

/**
 * 实名认证状态（Gson）："1" 为是
 */
public class VerifiedResult {
    private String code;
    private String msg;
    private String is_need;
    private String is_force;
    private String had_idcard;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getIs_need() {
        return is_need;
    }

    public String getIs_force() {
        return is_force;
    }

    public String getHad_idcard() {
        return had_idcard;
    }
}
