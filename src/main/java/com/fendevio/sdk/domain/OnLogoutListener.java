/*
 * Callback pair for a logout: logoutSuccess with the user name, or logoutError with a code and
 * message.
 */
package com.fendevio.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg errorMsg);
}
