/*
 * Demo screen that drives a game SDK singleton. It starts the SDK when created and registers
 * callbacks for a floating-window account switch and for a return to the login screen. Button taps
 * then map to login, active account change, payment, exit, four kinds of role reports and a config
 * lookup. Every result is written to one TextView. The token from the latest login or switch is
 * kept in a field and sent with the next payment. Each lifecycle, activity-result and permission
 * callback is passed to the SDK after the matching super call.
 */
package com.aldavio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.module.init.GetGameConfig;
import com.aldavio.sdk.msdk.utils.ZipString;
import com.ywcs.lc.R;

import java.util.HashMap;

/**
 * The activity is its own click listener, so every registered view lands in the one onClick switch
 * below.
 */
public class MainActivity extends Activity implements View.OnClickListener {

//    test
    private String appkey = "YOUR_APP_KEY";

    /**
     * Starts empty. Only the three success callbacks for login, active switch and floating-window
     * switch overwrite it, and payment reads it as is.
     */
    private String token = "";
    private TextView textView;
    /**
     * Set to true only in the init success callback and never reset. Login and account change
     * check it first; the other buttons do not.
     */
    private boolean isInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vip);

        // Ten views share this listener. Each must have a case in onClick or its tap does nothing.
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
        findViewById(R.id.wancms_re13).setOnClickListener(this);
        findViewById(R.id.ll_charge_list).setOnClickListener(this);
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.menu_item).setOnClickListener(this);
        findViewById(R.id.iv_agree).setOnClickListener(this);
        findViewById(R.id.ll_floating_box).setOnClickListener(this);
        findViewById(R.id.iv_payicon).setOnClickListener(this);
        findViewById(R.id.sim_login_home_phoneReg).setOnClickListener(this);
        // Single status output. Every callback overwrites its text instead of appending to it.
        textView = findViewById(R.id.sim_float_account_bt);

        //初始化SDK/注意看控制台日志 测试环境代码 正式环境注释此日志
        Log.w("sim_sdk", "appid ================ " + ZipString.json2ZipString("YOUR_APP_ID") );
        Log.w("sim_sdk", "appkey ================ " + ZipString.json2ZipString("YOUR_APP_SECRET") );
        // Init runs before the two listeners below are registered. Its result arrives through the
        // callback, so the flag stays false until onSuccess fires.
        SIMGameSDK.getInstance().initSDK(MainActivity.this, appkey, new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                textView.setText("初始化成功");
                isInitSuccess = true;
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure leaves isInitSuccess false, so later login and switch taps keep showing
                // the not-finished message.
                textView.setText("初始化失败：" + msg);
            }
        });

        /***监听悬浮窗切换账号，在实际接入过程中中必须要调用，是更改后悬浮窗内部操作和游戏内部无法同步的补救方案****/
        SIMGameSDK.getInstance().setSwitchAccountListener(new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                textView.setText("悬浮窗切换账号成功:\n\n token:\n" + bundle.getString("login_token") + "\n\n appid:" + bundle.getString("appid") + "\n\n cchid:" + bundle.getString("cchid"));
                // This keeps the payment token in step with the account the floating window
                // switched to. Without it, pay would send the previous account's token.
                token = bundle.getString("login_token");
            }

            @Override
            public void onFail(int code, String msg) {
                textView.setText("悬浮窗切换账号失败 " + msg);
            }
        });

        /***重制接口 返回值onSuccess 调用切换账号接口 onFail 不作处理****/
        SIMGameSDK.getInstance().setBackToLoginListener(new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Only updates the label here. The SDK's own comment says a real game would then
                // call the account switch interface.
                textView.setText("重制游戏状态，回到登陆界面，调用切换账号接口");
            }

            @Override
            public void onFail(int code, String msg) {
                textView.setText("不作处理");
            }
        });
    }

    /**
     * The same pattern repeats through onNewIntent: super first, then the matching SDK method, one
     * for each lifecycle step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SIMGameSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SIMGameSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SIMGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SIMGameSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SIMGameSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SIMGameSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the SDK starts for itself come back to this activity, so they must
        // be passed on or the SDK never sees them.
        SIMGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);                        /****** 必接 *****/
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SIMGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission replies also arrive here first. The SDK only learns the outcome through this
        // call.
        SIMGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);   /****** 必接 *****/
    }

    @Override
    public void onClick(View v) {
        // There is no default branch. A registered id without a case, such as iv_payicon, falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.tv_help:    //登陆

                // This returns straight from onClick rather than breaking, so no other work runs
                // after the message.
                if (!isInitSuccess) {
                    textView.setText("初始化未完成！");
                    return;
                }

                SIMGameSDK.getInstance().login(MainActivity.this, new SIMResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        textView.setText("登陆成功:\n\n token:\n" + bundle.getString("login_token") + "\n\n appid:" + bundle.getString("appid") + "\n\n cchid:" + bundle.getString("cchid"));
                        // The same three bundle keys are read in all three success callbacks. A
                        // missing key gives null, which is shown as text and stored as the token.
                        token = bundle.getString("login_token");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        textView.setText("登陆失败 ： " + msg);
                    }
                });
                break;
            case R.id.message: //切换账号

                if (!isInitSuccess) {
                    textView.setText("初始化未完成！");
                    return;
                }

                // Same guard and result handling as login, but started by the player instead of
                // the floating window.
                SIMGameSDK.getInstance().changeAccount(MainActivity.this, new SIMResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        textView.setText("主动切换账号成功:\n\n token:\n" + bundle.getString("login_token") + "\n\n appid:" + bundle.getString("appid") + "\n\n cchid:" + bundle.getString("cchid"));
                        token = bundle.getString("login_token");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        textView.setText("切换账号失败 ： " + msg);
                    }
                });

                break;
            case R.id.wancms_re13: //充值

                // Every field is a fixed sample value except the order number and the token.
                // Payment is not guarded by the init flag.
                MPayInfo info = new MPayInfo();
                info.setDmoney(1f);                                                                     // 价格
                // The order number uses seconds, not milliseconds. For example, 1700000000123 ms
                // becomes 1700000000, giving oidss1700000000. It therefore changes once per
                // second.
                info.setDoid("oidss" + System.currentTimeMillis() / 1000L);                 // 订单号，每笔订单都不相同
                info.setDrid("1231");                                                                   // 角色ID
                info.setDrname("屎仔");                                                                 // 角色名
                info.setDrlevel(100);                                                                   // 角色等级
                info.setDsid("1");                                                                      // 区服ID
                info.setDsname("大宝剑");                                                               // 区服名
                info.setProductName("天国的鸡派");                                                      // 商品名称
                info.setRoleType("垃圾");
                info.setRoleGender("男");
                info.setPartyId("1");
                info.setPartyName("怪人协会");
                info.setPartyRank("天梯100");
                info.setProductId("1");
                info.setProductDesc("一块过期的鸡派");                                                   // 商品描述
                info.setDext("啊啊啊啊");                                                               // 附加信息
                // This is the token from the latest login or account switch.
                info.setAccess_token(token);

                // The callback only reports the outcome. The bundle contents and the failure code
                // are not used.
                SIMGameSDK.getInstance().pay(this, info, new SIMResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        textView.setText("支付成功");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        textView.setText("支付失败");
                    }
                });

                break;

            case R.id.ll_charge_list: //退出
                // The app ends only when the SDK reports success. An empty onFail leaves the
                // activity running.
                SIMGameSDK.getInstance().exit(MainActivity.this, new SIMResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // System.exit ends the whole process at once rather than finishing the
                        // activity through the normal lifecycle.
                        System.exit(0);
                    }

                    @Override
                    public void onFail(int i, String s) {

                    }
                });
                break;

            case R.id.root_view:  //创建角色
                // The four role reports all send the same eleven string keys, and numbers are
                // passed as strings too. Only the values differ between create, enter, upgrade and
                // rename.
                HashMap<String, String> info1 = new HashMap<String, String>();
                info1.put("roleId", "100008");
                info1.put("roleName", "大妈");
                info1.put("roleLevel", "1");
                info1.put("serverId", "001");
                info1.put("serverName", "开天辟地");
                info1.put("balance", "0");
                info1.put("vip", "0");
                info1.put("partyName", "无");
                info1.put("extra", "");
                info1.put("timeCreate", "1458542706");
                // A level-up time of minus one is used for a role that has not levelled up yet.
                // The later reports use a real seconds value.
                info1.put("timeLevelUp", "-1");
                SIMGameSDK.getInstance().createRoleInfo(info1);

                break;
            case R.id.menu_item: //进入游戏
                // Entering the game reports a balance and VIP level that the newly created role
                // reported as zero.
                HashMap<String, String> info2 = new HashMap<String, String>();
                info2.put("roleId", "100008");//角色rid
                info2.put("roleName", "大妈");//角色名字
                info2.put("roleLevel", "1");//角色等级
                info2.put("serverId", "001");//服 id
                info2.put("serverName", "开天辟地");//服务器的名称
                info2.put("balance", "100");//当前玩家元宝数
                info2.put("vip", "7");//这是vip等级
                info2.put("partyName", "葫芦娃家族");///帮派名字，没有写无
                info2.put("extra", "");//额外数据，没有请上传空字符
                info2.put("timeCreate", "1458542706");//账号创建时间
                info2.put("timeLevelUp", "1458542706");//升级时间
                SIMGameSDK.getInstance().enterGameInfo(info2);

                break;
            case R.id.iv_agree://升级角色
                HashMap<String, String> info3 = new HashMap<String, String>();
                info3.put("roleId", "100008");//角色rid
                info3.put("roleName", "大妈");//角色名字
                // The upgrade report differs from the enter report only in roleLevel, 188 instead
                // of 1.
                info3.put("roleLevel", "188");//角色等级
                info3.put("serverId", "001");//服 id
                info3.put("serverName", "开天辟地");//服务器的名称
                info3.put("balance", "100");//当前玩家元宝数
                info3.put("vip", "7");//这是vip等级
                info3.put("partyName", "葫芦娃家族");///帮派名字，没有写无
                info3.put("extra", "");//额外数据，没有请上传空字符
                info3.put("timeCreate", "1458542706");//账号创建时间
                info3.put("timeLevelUp", "1458542706");//升级时间
                SIMGameSDK.getInstance().upgradeRoleInfo(info3);

                break;
            //修改角色名
            case R.id.sim_login_home_phoneReg:
                // Uses a different roleId, 100009, and a non-empty extra value, unlike the other
                // three reports.
                HashMap<String, String> info4 = new HashMap<String, String>();
                info4.put("roleId", "100009");
                info4.put("roleName", "大妈");
                info4.put("roleLevel", "188");
                info4.put("serverId", "001");
                info4.put("serverName", "开天辟地");
                info4.put("balance", "100");
                info4.put("vip", "7");
                info4.put("partyName", "葫芦娃家族");
                info4.put("extra", "老豆");
                info4.put("timeCreate", "1458542706");
                info4.put("timeLevelUp", "1458542706");
                SIMGameSDK.getInstance().fixRoleNameInfo(info4);

                break;

            case R.id.ll_floating_box: //获取游戏配置
                // Read synchronously from the SDK with no init check. The values are shown in a
                // toast instead of the status label.
                GetGameConfig config = SIMGameSDK.getInstance().getGameConfig();
                String appid = config.getAppid();
                String cchid = config.getCchid();
                Toast.makeText(this, "appid:" + appid + " \ncchid:" + cchid, Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * The back key is routed through the SDK exit flow instead of closing the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same exit handling as the exit button. Only a successful exit ends the process.
            SIMGameSDK.getInstance().exit(MainActivity.this, new SIMResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    System.exit(0);
                }

                @Override
                public void onFail(int i, String s) {

                }
            });

            // Returning true consumes the back key, so the default finish never runs even when
            // exit fails.
            return true;
        }
        // Every other key keeps the platform's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
