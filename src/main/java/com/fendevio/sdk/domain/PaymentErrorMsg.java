/*
 * Payment failure data; ChargeActivity uses code 0 on cancel or when no reply arrived, and money
 * holds the discounted amount.
 */
package com.fendevio.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public double money;
}
