/*
 * Logout failure passed to OnLogoutListener.logoutError, with a numeric code and a message.
 */
package com.fendevio.sdk.domain;

public class LogoutErrorMsg {
    public int code;
    public String msg;
}
