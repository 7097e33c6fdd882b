/*
 * Builds the forgot-password page from resources looked up by name and drives two background
 * requests: sending a verification code to the phone, and submitting that code with a new
 * password. onClick validates input on the UI thread and copies it into the shared userinfo
 * object. It then starts an AsyncTask that builds the request JSON from userinfo in the background
 * and reports the ResultCode in onPostExecute. After a successful reset the code simulates a click
 * on the back view, so the page closes only if the owner has registered a listener through
 * setOnClick.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.util.regex.Pattern;

/**
 * 忘记密码：手机号、验证码和新密码
 */
public class ForgetPwdView extends BaseView {

    private final FragmentActivity acontext;
    private EditText et_forget_phone, et_forget_code, et_forget_pwd;
    private Button btn_forget_get_code, btn_forget_submit;
    private TextView tv_back;
    /**
     * Shared by both tasks. onClick writes phone, code and new password here before a task reads
     * them in the background.
     */
    private WancmsUserInfo userinfo = new WancmsUserInfo();

    public ForgetPwdView(FragmentActivity context, OnLoginListener loginlistener) {
        acontext = context;
        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the caller attaches the returned view itself.
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_forget_pwd"), null);
        et_forget_phone = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_forget_phone"));
        et_forget_code = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_forget_code"));
        et_forget_pwd = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_forget_pwd"));
        btn_forget_get_code = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_forget_get_code"));
        btn_forget_submit = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_forget_submit"));
        tv_back = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_back"));
        // Only the two buttons are wired here. tv_back gets its listener from setOnClick.
        btn_forget_get_code.setOnClickListener(this);
        btn_forget_submit.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /** 返回按钮交给LoginActivity处理(出栈) */
    public void setOnClick(View.OnClickListener listener) {
        tv_back.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        String phone = et_forget_phone.getText().toString().trim();
        // Runs for both buttons, so an empty phone or one not 11 characters long blocks both
        // actions. Only the length is checked.
        if (phone.length() != 11) {
            Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before branching, so either task sends the latest phone number.
        userinfo.phone = phone;
        if (v.getId() == btn_forget_get_code.getId()) {
            // When sms_flag is false, no request is sent and only a warning toast appears.
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every tap that passes the checks starts another request, even if an earlier one has
            // not returned yet.
            new GetIdentifyCodeTask().execute();
        } else if (v.getId() == btn_forget_submit.getId()) {
            String code = et_forget_code.getText().toString().trim();
            String pwd = et_forget_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rejects lengths outside 6–12 and any character in U+4E00–U+9FA5. For example,
            // "abc123" passes and the 5-character "abc12" is rejected.
            if (pwd.length() < 6 || pwd.length() > 12 || Pattern.compile("[\u4E00-\u9FA5]").matcher(pwd).find()) {
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            userinfo.identifycode = code;
            userinfo.newpassword = pwd;
            // The progress dialog opened here is closed in ChangePwdTask.onPostExecute on every
            // outcome.
            DialogUtil.showDialog(acontext, "正在修改密码...");
            new ChangePwdTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Runs off the UI thread. A null result is treated as a failure in onPostExecute.
            return GetDataImpl.getInstance(acontext).getIdentifyCode(userinfo.buildIdentifyJson3().toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null && result.code == 1) {
                // A 60-second countdown on the code button, ticking every second. It starts only
                // when the server returns code 1.
                new CountDownTimerUtils(acontext, btn_forget_get_code, 60000, 1000).start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                // A null result shows the generic text, otherwise the server's msg is shown.
                Toast.makeText(acontext, result != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ChangePwdTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // The request body comes from the userinfo fields filled in onClick.
            return GetDataImpl.getInstance(acontext).forgetPassword(userinfo.changePwd().toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                // Wrapped in try/catch, so a problem closing the dialog cannot stop the result
                // toast.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && result.code == 1) {
                Toast.makeText(acontext, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                // 回到登录页
                tv_back.performClick();
            } else {
                Toast.makeText(acontext, result != null ? result.msg : "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
