/*
 * Login failure passed to OnLoginListener.loginError; toString renders it as "code:<n>
 * msg:<text>".
 */
package com.fendevio.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code:" + code + " msg:" + msg;
    }
}
