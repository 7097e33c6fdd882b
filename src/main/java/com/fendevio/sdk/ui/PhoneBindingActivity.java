/*
 * Binds a phone number and password to the account that is currently logged in. onCreate finds the
 * layout and views by resource name and sends all three clicks to onClick. onClick checks the
 * fields, copies them into the shared userinfo object and starts one of two background tasks.
 * GetIdentifyCodeTask asks for an SMS code and, on code 1, locks the code button for a 60-second
 * countdown. BindingTask posts the binding and closes the screen on success. Both tasks read
 * userinfo on the worker thread, so onClick must set its fields before calling execute.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

/**
 * 游客账号绑定手机：手机号、验证码和密码
 */
public class PhoneBindingActivity extends Activity implements View.OnClickListener {

    private EditText et_bind_phone, et_bind_code, et_bind_pwd;
    private Button btn_bind_get_code, btn_bind_submit;
    private TextView tv_bind_close;
    /**
     * Scratch request object that onClick fills before each task starts; the tasks build their
     * JSON bodies from it.
     */
    private WancmsUserInfo userinfo = new WancmsUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so these names must match the
        // resources packaged with the host app.
        setContentView(MResource.getIdByName(this, "layout", "wancms_phone_binding"));
        et_bind_phone = findViewById(MResource.getIdByName(this, "id", "et_bind_phone"));
        et_bind_code = findViewById(MResource.getIdByName(this, "id", "et_bind_code"));
        et_bind_pwd = findViewById(MResource.getIdByName(this, "id", "et_bind_pwd"));
        btn_bind_get_code = findViewById(MResource.getIdByName(this, "id", "btn_bind_get_code"));
        btn_bind_submit = findViewById(MResource.getIdByName(this, "id", "btn_bind_submit"));
        tv_bind_close = findViewById(MResource.getIdByName(this, "id", "tv_bind_close"));
        btn_bind_get_code.setOnClickListener(this);
        btn_bind_submit.setOnClickListener(this);
        tv_bind_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone field is read and trimmed on every click, including close, so both branches
        // check the same value.
        String phone = et_bind_phone.getText().toString().trim();
        if (v.getId() == btn_bind_get_code.getId()) {
            // Without the SMS flag no code is requested at all: the toast is shown and the click
            // ends.
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(this, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            // After trimming, the phone must be exactly 11 characters long; an empty field fails
            // too, since its length is 0.
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            userinfo.phone = phone;
            // Only the phone has been set before this task runs; its request body comes from
            // buildIdentifyJson3.
            new GetIdentifyCodeTask().execute();
        } else if (v.getId() == btn_bind_submit.getId()) {
            String code = et_bind_code.getText().toString().trim();
            String pwd = et_bind_pwd.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The password must be 6 to 12 characters inclusive: "12345" (5) is rejected, while
            // "123456" (6) passes.
            if (pwd.length() < 6 || pwd.length() > 12) {
                Toast.makeText(this, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            userinfo.phone = phone;
            userinfo.identifycode = code;
            userinfo.password = pwd;
            // The account being bound comes from the shared service state, not from the form.
            userinfo.username = WancmsSDKAppService.userinfo.username;
            new BindingTask().execute();
        } else if (v.getId() == tv_bind_close.getId()) {
            finish();
        }
    }

    /**
     * The task is an inner class, so it holds the activity and uses it in onPostExecute for
     * toasts, the timer and finish.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            return GetDataImpl.getInstance(PhoneBindingActivity.this).getIdentifyCode(userinfo.buildIdentifyJson3().toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Only code 1 counts as success. A null result means there was no reply or it could
            // not be parsed, and the fallback text is shown.
            if (result != null && result.code == 1) {
                // 60000 ms with 1000 ms ticks: the button shows the seconds left and stays
                // unclickable until onFinish restores it.
                new CountDownTimerUtils(PhoneBindingActivity.this, btn_bind_get_code, 60000, 1000).start();
                Toast.makeText(PhoneBindingActivity.this, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PhoneBindingActivity.this, result != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BindingTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            return GetDataImpl.getInstance(PhoneBindingActivity.this).bindPhone(userinfo.buildVisitorBindingJson(PhoneBindingActivity.this).toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // On code 1 the screen closes; any other result keeps it open so the user can correct
            // the fields.
            if (result != null && result.code == 1) {
                Toast.makeText(PhoneBindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(PhoneBindingActivity.this, result != null ? result.msg : "绑定失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
