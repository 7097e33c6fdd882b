/*
 * Payment success data: ChargeActivity sets money to the discounted amount charged and msg to the
 * server message.
 */
package com.fendevio.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
