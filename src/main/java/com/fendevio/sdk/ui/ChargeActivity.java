/*
 * Shows one order and, when pay is pressed, sends it to the server on a background task, then
 * reports the outcome through the static paymentListener and closes. The price charged is money
 * times discount rounded to two places, and that same rounded figure is what both the success and
 * error callbacks carry. The isPaying flag stops a second request and also blocks back or close
 * while a request is in flight, so once paying starts the page only finishes from the task's
 * result.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.math.BigDecimal;

/**
 * 支付中心：显示角色、商品、原价和折后价，支付时把订单发给平台服务器
 */
public class ChargeActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it must be set before this activity starts and stays set after it finishes; it is
     * read when the result arrives, not captured at start.
     */
    public static OnPaymentListener paymentListener;

    /**
     * payMoney is derived once in onCreate and is the only amount sent to the server and reported
     * back.
     */
    private double discount, money, payMoney;
    private String roleid, serverid, productname, productdesc, attach;
    private Button btn_charge_pay;
    private TextView tv_charge_close;
    /**
     * Set in onClick and cleared in onPostExecute, both on the UI thread, so no locking is needed.
     */
    private boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_charge"));
        // Touching outside does not close the page, so a cancel goes only through back or the
        // close text, and both report an error.
        setFinishOnTouchOutside(false);
        // A missing discount defaults to 1, meaning full price, and a missing money defaults to 0;
        // money 100 with discount 0.85 gives payMoney 85.0 after rounding to two places.
        discount = getIntent().getDoubleExtra("discount", 1d);
        money = getIntent().getDoubleExtra("money", 0d);
        roleid = getIntent().getStringExtra("roleid");
        serverid = getIntent().getStringExtra("serverid");
        productname = getIntent().getStringExtra("productname");
        productdesc = getIntent().getStringExtra("productdesc");
        attach = getIntent().getStringExtra("attach");
        // 折后价按分四舍五入
        payMoney = new BigDecimal(money * discount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_role"))).setText(roleid);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_product"))).setText(productname);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_money"))).setText(String.valueOf(money));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_discount_money"))).setText(String.valueOf(payMoney));
        btn_charge_pay = findViewById(MResource.getIdByName(this, "id", "btn_charge_pay"));
        tv_charge_close = findViewById(MResource.getIdByName(this, "id", "tv_charge_close"));
        btn_charge_pay.setOnClickListener(this);
        tv_charge_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two views are told apart by comparing view ids, so the layout must give them
        // different ids.
        if (v.getId() == btn_charge_pay.getId()) {
            // The flag is set before the task starts, so a double tap sends only one order.
            if (!isPaying) {
                isPaying = true;
                new PayTask().execute();
            }
        } else if (v.getId() == tv_charge_close.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight back does nothing, so the page cannot close before the
        // result arrives.
        if (!isPaying) {
            // Code 0 marks a cancel by the user, the same code used when no server reply arrived.
            payError(0, "取消支付");
        }
    }

    /**
     * Reports the failure with the rounded payMoney and then closes; the page finishes even when
     * no listener is set.
     */
    private void payError(int code, String msg) {
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        errorMsg.code = code;
        errorMsg.msg = msg;
        errorMsg.money = payMoney;
        if (paymentListener != null) {
            paymentListener.paymentError(errorMsg);
        }
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class PayTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Runs the network call off the UI thread; the trailing "1" is passed through
            // unchanged to GetDataImpl.pay.
            return GetDataImpl.getInstance(ChargeActivity.this).pay(roleid, serverid, payMoney, productname, productdesc, attach, "1");
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Cleared before either branch, so a later back press is no longer ignored.
            isPaying = false;
            // Only code 1 counts as success; a null result goes to the error branch with code 0.
            if (result != null && result.code == 1) {
                Toast.makeText(ChargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                PaymentCallbackInfo info = new PaymentCallbackInfo();
                info.money = payMoney;
                info.msg = result.msg;
                if (paymentListener != null) {
                    paymentListener.paymentSuccess(info);
                }
                finish();
            } else {
                // The server message is shown when present; a null or empty one falls back to a
                // generic failure text, and the same text goes to the listener.
                String msg = result != null && result.msg != null && !"".equals(result.msg) ? result.msg : "支付失败";
                Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
                // The server's code is forwarded unchanged; only a missing result is mapped to 0.
                payError(result != null ? result.code : 0, msg);
            }
        }
    }
}
