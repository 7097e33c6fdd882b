/*
 * Logout success data for OnLogoutListener.logoutSuccess, carrying only the user name.
 */
package com.fendevio.sdk.domain;

public class LogoutcallBack {
    public String username;
}
