/*
 * Anti-addiction dialog whose text, buttons and closability are all chosen in onCreate from two
 * intent flags, each true only for the text "1". The two flags give four message texts, and only
 * the unverified cases show the name and ID fields and the submit button. Submitting sends the
 * name and ID for the current user on a background task and closes the dialog only when the server
 * returns code "1". In forced mode the close button ends the whole process, and back and outside
 * touches do nothing.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

/**
 * 防沉迷提示：is_force 为 "1" 时不能关闭，只能退出游戏；is_had_id_card 不为 "1" 时先填写姓名和身份证号
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    /**
     * Read once in onCreate and used by onClick and onBackPressed, so both follow the same forced
     * rule.
     */
    private boolean isForce;
    private Button btnClose, btnSubmit;
    private EditText etRealName, etIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "wancms_dialog_anti_addiction"));
        // Any value other than "1", including a missing extra, means not forced here and not yet
        // verified on the next line.
        isForce = "1".equals(getIntent().getStringExtra("is_force"));
        boolean hadIdCard = "1".equals(getIntent().getStringExtra("is_had_id_card"));
        // Outside touches close the dialog only when it is not forced.
        setFinishOnTouchOutside(!isForce);

        TextView content = findViewById(MResource.getIdByName(this, "id", "tv_anti_content"));
        View idCardLay = findViewById(MResource.getIdByName(this, "id", "ll_anti_id_card"));
        etRealName = findViewById(MResource.getIdByName(this, "id", "et_anti_real_name"));
        etIdCard = findViewById(MResource.getIdByName(this, "id", "et_anti_id_card"));
        btnClose = findViewById(MResource.getIdByName(this, "id", "btn_anti_close"));
        btnSubmit = findViewById(MResource.getIdByName(this, "id", "btn_anti_submit"));
        // Four texts come from the two flags; is_force "1" with is_had_id_card "0", for example,
        // asks for verification before play continues.
        if (hadIdCard) {
            content.setText(isForce ? "根据国家防沉迷规定，未成年人当前时段不能继续游戏，请退出游戏。"
                    : "您是未成年人，请合理安排游戏时间，注意休息。");
        } else {
            content.setText(isForce ? "根据国家防沉迷规定，请完成实名认证后继续游戏。"
                    : "根据国家防沉迷规定，请完成实名认证。");
            // Fields and submit are shown only in the unverified case; the verified case keeps
            // whatever visibility the layout gives them.
            idCardLay.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        // The close label follows the forced flag, matching what onClick does with that button.
        btnClose.setText(isForce ? "退出游戏" : "关闭");
        btnClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity because these fields hold the exact button objects.
        if (v == btnClose) {
            if (isForce) {
                //强制防沉迷：结束游戏
                finishAffinity();
                // finishAffinity first closes the activities beneath this one in its task, and
                // killProcess then ends the app process, so nothing after it runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                finish();
            }
        } else if (v == btnSubmit) {
            // Both inputs are trimmed, so text made only of spaces counts as empty.
            final String realName = etRealName.getText().toString().trim();
            final String idCard = etIdCard.getText().toString().trim();
            // Name is checked before ID, so only one hint is shown per tap.
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();
            } else {
                bindVerified(realName, idCard);
            }
        }
    }

    private void bindVerified(final String realName, final String idCard) {
        new AsyncTask<Void, Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... voids) {
                // Reads the user name from WancmsSDKAppService.userinfo, so that must already be
                // set before a submit.
                return GetDataImpl.getInstance(DialogActivity.this).bindVerified(WancmsSDKAppService.userinfo.username, realName, idCard);
            }

            @Override
            protected void onPostExecute(BaseResult result) {
                // With no result there is no message and the dialog stays open for another try.
                if (result == null) {
                    return;
                }
                // Any non-empty server message is shown, whether the call succeeded or not.
                if (!TextUtils.isEmpty(result.getMsg())) {
                    Toast.makeText(DialogActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Only code "1" closes the dialog; on any other code the user can correct the
                // input and submit again.
                if ("1".equals(result.getCode())) {
                    finish();
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        //强制时不能返回关闭
        if (!isForce) {
            // In forced mode back is swallowed, so the only way out is the exit button.
            super.onBackPressed();
        }
    }
}
