/*
 * ChargeActivity calls paymentSuccess when the server returns code 1, and paymentError on any
 * other result or on cancel.
 */
package com.fendevio.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
