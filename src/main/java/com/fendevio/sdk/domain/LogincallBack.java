/*
 * Login success data handed to OnLoginListener.loginSuccess: user name, login time as a long and a
 * sign string.
 */
package com.fendevio.sdk.domain;

public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
}
