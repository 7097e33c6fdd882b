/*
 * Acts as the single entry point a host game calls for SDK startup, login, role reporting,
 * payment, the floating button and logout. Building it through getInstance reads the
 * WANCMS_ENVIRONMENT manifest meta-data, starts the background services, works out the install
 * channel, applies the screen orientation and registers an accelerometer listener. Most operations
 * read state kept in static fields of WancmsSDKAppService (isLogin, userinfo, agentid, gameid).
 * They run their network request in an AsyncTask and then, on the UI thread, start LoginActivity
 * or ChargeActivity or show a dialog. showLogin has to succeed first, because showFloatView,
 * setRoleDate and showPay return early or show a toast while no user is logged in.
 */
package com.fendevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.alianalytics.BtBoxMtaAnalytics;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.OrientationSensorListener;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ThreadPoolManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: sdk接口处理jar,核心文件
 */
public class WancmsSDKManager {
    /**
     * Context from the first getInstance call, kept statically for toasts, background requests and
     * init; the constructor and init cast it to Activity, so the first caller must pass an
     * Activity.
     */
    private static Context acontext;
    private static WancmsSDKManager instance = null;
    /**
     * Intent for ChargeActivity, rebuilt on every payment path that reaches the charge screen (in
     * showPay or bindVerified).
     */
    private Intent pay_int;
    /**
     * Set by showFloatView and shared with FloatViewImpl; recycle invokes it only after the server
     * logout request has finished.
     */
    private OnLogoutListener logoutlistener;
    /**
     * Real-name dialog shown when the discount check returns -51; bindVerified dismisses it only
     * after verification succeeds.
     */
    RealNameDialog2 realNameDialog;
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    /**
     * Sent as the "discount" extra to ChargeActivity; set from the server result and reset to 1
     * when the discount request returns null.
     */
    private double discount = 1; //折扣
    /**
     * Same object as acontext, taken in the constructor; used for dialogs, Glide loading, the
     * layout inflater and FloatDetailed.
     */
    public Activity activity;
    public OnLoginListener loginListener;
    /**
     * Instance flag, so the timed open-window popup is scheduled at most once for the life of this
     * singleton, however many times showFloatView runs.
     */
    boolean   isShowOpenWindow = true;  // 是否显示弹窗   每次启动进来只显示一次

    /**
     * The body reads acontext rather than the parameter; getInstance assigns acontext just before
     * constructing, so both are the same object. The order matters: the environment is configured
     * first, then the services start, then init, the channel lookup, orientation and the sensor.
     */
    private WancmsSDKManager(Context context) {
        activity = (Activity) acontext;
        int environment = 0;
        try {
            // If the manifest has no meta-data, bundle is null and containsKey throws; the catch
            // below absorbs that, and environment stays 0.
            ApplicationInfo app = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle.containsKey("WANCMS_ENVIRONMENT")) {
                environment = bundle.getInt("WANCMS_ENVIRONMENT", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before any service start or network setup below, whatever environment value was
        // found.
        UConstants.getInstance().init(environment);
        //注册服务广播，并启动服务
        WancmsSDKAppService.startService(context);
        //启动反沉迷服务
        AntiAddictionService.startAntiAddictionService(context);
        //启动poll服务
        MessagePollingService.startMessagePollingService(context);
        // 初始化
        init();
        //初始化分享安装
        initShareInstallWeb();
        //设置横竖屏
        setDirection(activity);
        //注册方向传感器
        sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer feeds OrientationSensorListener at the SENSOR_DELAY_UI rate.
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener();
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Lazy singleton: only the first call's context is used, and later calls return the existing
     * instance and ignore their argument.
     */
    public static WancmsSDKManager getInstance(Context context) {
        if (instance == null) {
            acontext = context;
            instance = new WancmsSDKManager(context);
        }
        return instance;
    }

    /**
     * 获取应用版本名
     */
    private String getVersionName(Context context) {
        // Returns "" when the package lookup fails; the result is sent as the version parameter of
        // the navigation-bar request.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 横竖屏处理
     */
    private static void setDirection(Activity activity){
        //设置横竖屏
        if("1".equals(WancmsSDKAppService.direction)){
            //横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if("2".equals(WancmsSDKAppService.direction)){
            //竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * 检查横竖屏
     */
    public void checkHorizontalAndVertical(Context context) {
        // Delegates straight to FloatWindowManager; this class keeps no orientation state of its
        // own.
        FloatWindowManager.getInstance().checkHorizontalAndVertical(context);
    }
    /**
     * 初始化分享安装
     */
    private void initShareInstallWeb() {
        // A channel saved on an earlier launch is applied at once, so agentid and appChannel are
        // set before ShareInstall answers.
        String channel = SaveUserInfoManager.getInstance(activity).getAppChannel(activity);//读取保存的渠道
        if (!TextUtils.isEmpty(channel)) {
            WancmsSDKAppService.agentid = channel;
            WancmsSDKAppService.appChannel = channel;
        }

        // getInfo answers through a callback; a non-empty "channel" in its JSON overrides both
        // fields and is saved for the next launch's read above. An empty channel keeps the earlier
        // values, and malformed JSON is only printed.
        ShareInstall.getInstance().init(activity.getApplicationContext());
        ShareInstall.getInstance().getInfo(activity.getIntent(), new AppGetInfoListener() {
            @Override
            public void onGetInfoFinish(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String shareChannel = jsonObject.optString("channel");
                    if (!TextUtils.isEmpty(shareChannel)) {
                        WancmsSDKAppService.agentid = shareChannel;
                        WancmsSDKAppService.appChannel = shareChannel;
                        SaveUserInfoManager.getInstance(activity).saveAppChannel(activity, shareChannel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 初始化方法
     */
    private void init() {
        // 日志异常捕获类
        CrashHandler.getInstance().init(acontext, "");
        // Runs synchronously inside the constructor, before the phone and QQ lookup is queued.
        Util.getGameAndAppId(acontext);
        // The business phone and QQ lookup runs on the shared thread pool, so the constructor does
        // not wait for that network call.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                //获取商务电话、QQ
                GetDataImpl.getInstance(acontext).getTelAndQQ();
            }
        });

        BtBoxMtaAnalytics.getInstance().init((Activity) acontext);
    }

    /**
     * 退出账号
     */
    public void recycle(Context context) {
        // The username comes from memory while logged in, otherwise from the last stored login. A
        // null username returns at once, with no server logout and no listener callback. An empty
        // one skips saving logout_time but still logs out. Example: "player1" saves
        // {"username":"player1","time":"<now as yyyy-MM-dd HH:mm:ss>"} under logout_time.
        Logger.msg("lcsdk:::start>>>>>>>>>回收资源");

        //保存退出的账号和退出时间
        String username = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String nowTime = formatter.format(date);
        if (WancmsSDKAppService.isLogin) {//用户当前已登录则用内存中账号
            if (WancmsSDKAppService.userinfo.username != null) {
                username = WancmsSDKAppService.userinfo.username;
            }
        } else {
            // The DAO is queried twice: once for the null check and once to read the record.
            if (UserLoginInfoDao.getInstance(context).getUserInfoLast() != null) {
                WancmsUserInfo wancmsUserInfo = UserLoginInfoDao.getInstance(context).getUserInfoLast();
                username = wancmsUserInfo.username;
            }
        }

        if (username == null) {
            return;
        } else {
            if (!username.equals("")) {//如果用户名不为空则把用户名和当前退出时间一起保存
                JSONObject obj = new JSONObject();
                try {
                    obj.put("username", username);
                    obj.put("time", nowTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SaveUserInfoManager.getInstance(context).save("logout_time", obj.toString());
            }
        }

        // The server logout runs only when userinfo exists. isLogin stays true until the request
        // returns. Then, in order, the login flag is cleared, the float is hidden,
        // WancmsSDKAppService is stopped and the listener gets the username.
        if (WancmsSDKAppService.userinfo != null) {
            // Effectively final copy, because the anonymous AsyncTask cannot capture the
            // reassigned local username.
            String finalUsername = username;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    JSONObject json = WancmsSDKAppService.userinfo.outInfoToJson();
                    GetDataImpl.getInstance(context).loginOut(json.toString());
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    WancmsSDKAppService.isLogin = false;
                    //隐藏浮点
                    removeFloatView();
                    //停止掉服务
                    Intent intentservice = new Intent(context, WancmsSDKAppService.class);
                    context.stopService(intentservice);

                    if (logoutlistener != null) {
                        LogoutcallBack lback = new LogoutcallBack();
                        lback.username = finalUsername;
                        Log.e("lcsdk::::", "切换账号成功>>>>>>>>>>>>>>,执行退出回调:logoutlistener::::" + logoutlistener.toString());
                        logoutlistener.logoutSuccess(lback);
                    }
                }
            }.execute();
        }
    }

    /**
     * 隐藏浮点
     */
    public void removeFloatView() {
        // Cleared here and set to true again by showFloatView, which marks whether the float
        // should stay up.
        WancmsSDKAppService.noclosefloat = false;
        FloatWindowManager.getInstance().inAppHideFloat();
    }

    /**
     * 设置角色信息
     */
    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId, String serverName, JSONObject ext) {
        // The role data is sent only while logged in, otherwise the user sees a "please log in"
        // toast. Only code 1 is logged as success; any other code gives no feedback, and a missing
        // "code" key is caught as a JSONException.
        if (WancmsSDKAppService.isLogin) {
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(context).setRoleDate(roleId, roleName, roleLevel, serverId, serverName, ext);
                }

                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    Logger.msg("设置角色信息返回onPostExecute:::" + jsonObject.toString());
                    try {
                        if (jsonObject.getInt("code") == 1) {
                            Logger.msg("角色信息设置成功!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化浮点
     */
    public void showFloatView(OnLogoutListener listener, Activity activity) {
        // Set before the login check, so the flag becomes true even when the method returns early
        // for a logged-out user.
        WancmsSDKAppService.noclosefloat = true;
        if (!WancmsSDKAppService.isLogin) {
            return;
        }
        Logger.msg("浮点启动");
        //展示浮点位置红点
        if(SaveUserInfoManager.getInstance(activity).getFloatRed(activity)){
            MessagePollingService.getInstance().setImageViewPromptHide();
        }else {
            MessagePollingService.getInstance().setImageViewPrompt();
        }

        logoutlistener = listener;
        // The float window's own menu receives the same logout callback that recycle uses.
        FloatViewImpl.logoutlistener = logoutlistener;
        // 显示浮点
        FloatWindowManager.getInstance().applyOrShowFloatWindow(activity);
        //默认每次启动页面进来只显示一次
        if (isShowOpenWindow){
            // Starts only the delayed popup check; getOpenWindowData and its once-per-day rule
            // still decide whether anything appears.
            showOpenWindow(activity);
            isShowOpenWindow = false;
        }
    }
    //登录
    public void showLogin(Context context, boolean isShowQuikLogin, OnLoginListener loginlistener) {
        //初始化登录、切换账号的监听
        LoginActivity.loginlistener = loginlistener;
        // Stored both on LoginActivity's static field and on this instance, so a later showLogin
        // replaces both.
        loginListener = loginlistener;
        // The login screen is not opened here: it opens only after the navigation-bar request
        // returns usable data and no forced update is pending.
        getNavigationBarIcon(context, isShowQuikLogin);
    }
    /**
     * 获取主导航icon
     */
    public void getNavigationBarIcon(Context context, boolean isShowQuikLogin) {
        // A null result or null data ends the flow silently, so no login screen appears. When
        // force_pupdate is 1, only the update dialog is shown. Otherwise LoginActivity opens with
        // the caller's quick-login choice, or with it forced to false when there is no network.
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).getNavigationBarIcon(WancmsSDKAppService.agentid, getVersionName(acontext));
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon mainNavigationBarIcon) {
                super.onPostExecute(mainNavigationBarIcon);
                if (mainNavigationBarIcon == null || mainNavigationBarIcon.getData() == null) {
                    return;
                }
                // LOGOPIC is set before the branch, so it is filled even when the update dialog
                // replaces the login screen.
                LoginMsgConfig.LOGOPIC = mainNavigationBarIcon.getData().getLogo_pic();
                if (mainNavigationBarIcon.getData().getForce_pupdate()==1) {//是否强制更新
                    UpdataDialog dialog = new UpdataDialog(acontext,
                            new UpdataDialog.OnQuitAppListener() {
                                @Override
                                public void quitApp() {
                                    // quitApp opens app_url and updata opens game_url, both
                                    // through an ACTION_VIEW intent that the system resolves.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(mainNavigationBarIcon.getData().getApp_url());
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                                @Override
                                public void updata() {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(mainNavigationBarIcon.getData().getGame_url());
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            });
                    // Outside taps cannot close it, so the user has to pick one of the two update
                    // actions.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    Intent intent;
                    if (NetworkImpl.isNetWorkConneted(context)) {
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("isShowQuikLogin",isShowQuikLogin);//值：false、true
                    } else {
                        Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("isShowQuikLogin",false);//关闭快速登录
                    }

                    // NEW_TASK lets startActivity work even when the supplied context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }.execute();
    }
    /**
     * 显示支付中心
     */
    public void showPay(Context context, String roleid, String money, String serverid, String productname, String productdesc, String attach, final OnPaymentListener paymentListener) {
        // Checks run in a fixed order (network, then login, then amount format), and each failure
        // shows its own toast and stops.
        if (NetworkImpl.isNetWorkConneted(context) == false) {
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (WancmsSDKAppService.isLogin == false) {
            Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only digits with at most one dot pass this check. Signs, commas and spaces are rejected.
        // For example, "6" becomes 6.0 and "0.99" becomes 0.99.
        if (money == null || "".equals(money) || !money.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+")) {
            Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The regex above guarantees parseDouble will not throw: "6." gives 6.0 and ".5" gives
        // 0.5.
        double moneys = Double.parseDouble(money);

        // Result codes: 1 opens the charge screen, -51 asks for real-name verification, and -52
        // refuses payment for a minor. Any other code does nothing visible, and a null result only
        // resets discount to 1.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).payDiscount();
            }

            @Override
            protected void onPostExecute(final ResultCode result) {
                if (result == null) {
                    discount = 1d;
                    return;
                }
                if (result.code == 1) {//验证通过,用户获取折扣信息
                    Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
                    discount = result.discount;
                    pay_int = new Intent(context, ChargeActivity.class);
                    // A static listener: each call replaces the previous one, so only the latest
                    // payment's listener is notified.
                    ChargeActivity.paymentListener = paymentListener;
                    //将充值参数传入activity中
                    pay_int.putExtra("discount", discount);
                    pay_int.putExtra("roleid", roleid);
                    // The parsed double is sent, not the caller's original string.
                    pay_int.putExtra("money", moneys);
                    pay_int.putExtra("serverid", serverid);
                    pay_int.putExtra("productname", productname);
                    pay_int.putExtra("productdesc", productdesc);
                    pay_int.putExtra("attach", attach);
                    pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pay_int);
                } else if (result.code == -51) {//实名认证信息不完整弹提示去实名认证
                    Toast.makeText(acontext, "支付前请实名认证", Toast.LENGTH_SHORT).show();
                    // Assigned to the field before show(); the submit callback reads this field
                    // when it calls bindVerified.
                    realNameDialog  = new RealNameDialog2(context,
                            new RealNameDialog.RealNameListener() {
                                @Override
                                public void submit(String username, String idcard) {//确定
                                    bindVerified(username, idcard, realNameDialog, "1",result, paymentListener, roleid, moneys, serverid, productname, productdesc, attach);
                                }

                                @Override
                                public void cancel() {//取消
                                }
                            });
                    realNameDialog.setCanceledOnTouchOutside(false);
                    realNameDialog.show();
                }else if(result.code == -52){//未成年人支付限制
                    Toast.makeText(acontext, "未成年人不可支付", Toast.LENGTH_SHORT).show();

                }
            }
        }.execute();
    }
    // 退出提示
    public void showdialog(Context context, SignOutDialog.OnQuitAppListener listener) {
        // The dialog ignores outside taps; the caller's listener handles the quit or stay choice.
        SignOutDialog dialog = new SignOutDialog(context, listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Sends the logged-in username with the entered name and ID card. Code "1" closes the dialog
     * and opens ChargeActivity with the discount from the earlier discount result and the same
     * payment extras. Any other code shows the server message while the dialog stays open for
     * another try; a null result does nothing.
     */
    private void bindVerified(final String realname, final String idcard, final RealNameDialog2 realNameDialog, final String paytype, final ResultCode result, final OnPaymentListener paymentListener, final String roleid, final double moneys, final String serverid, final String productname, final String productdesc, final String attach) {
        new AsyncTask<Void, Void, BaseResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).bindVerified(WancmsSDKAppService.userinfo.username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult verifiedResult) {
                super.onPostExecute(verifiedResult);
                if (verifiedResult != null) {
                    if ("1".equals(verifiedResult.getCode())) {//认证成功
                        realNameDialog.dismiss();
                        Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
                        discount = result.discount;
                        pay_int = new Intent(acontext, ChargeActivity.class);
                        ChargeActivity.paymentListener = paymentListener;
                        //将充值参数传入activity中
                        pay_int.putExtra("discount", discount);
                        pay_int.putExtra("roleid", roleid);
                        pay_int.putExtra("money", moneys);
                        pay_int.putExtra("serverid", serverid);
                        pay_int.putExtra("productname", productname);
                        pay_int.putExtra("productdesc", productdesc);
                        pay_int.putExtra("attach", attach);
                        pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        acontext.startActivity(pay_int);
                    } else {
                        Toast.makeText(acontext, verifiedResult.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }
    /**
     * 打开新窗口
     */
    public void showOpenWindow(final Activity activity){
        // The popup runs only when MAIN_URL exists and its huodong_status is "1".
        if ( LoginMsgConfig.MAIN_URL == null || !"1".equals(LoginMsgConfig.MAIN_URL.getHuodong_status())){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // huodong_time is in seconds: 3 sleeps 3000 ms, and 0 or a negative value
                    // falls back to 10000 ms.
                    Thread.sleep((LoginMsgConfig.MAIN_URL!=null && LoginMsgConfig.MAIN_URL.getHuodong_time()>0) ? LoginMsgConfig.MAIN_URL.getHuodong_time()*1000 : 10*1000);
                    getOpenWindowData();//默认十秒后展示
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    //获取开屏广告数据
    private void getOpenWindowData(){
        // The username and game id are read when the delay ends, not when showOpenWindow was
        // called.
        String username = WancmsSDKAppService.userinfo.username;
        String gameId = WancmsSDKAppService.gameid;
        new AsyncTask<Void,Void,OpenWindowResult>(){
            @Override
            protected OpenWindowResult doInBackground(Void... voids) {
                try {
                    return GetDataImpl.getInstance(activity).getOpenWindow(username,gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(OpenWindowResult result) {
                super.onPostExecute(result);
                if (result==null){
                    return;
                }
                // Once-a-day rule per user: if the last popup was under 86,400,000 ms ago and went
                // to this same username, nothing is shown. A different user, or a gap of a day or
                // more, shows it. Only one username is stored, so after another user sees it, the
                // first user can see it again within the day.
                long oldTime = SaveUserInfoManager.getInstance(acontext).getAdTime(acontext);
                long newTime = System.currentTimeMillis();
                String oldTimeUsername = SaveUserInfoManager.getInstance(acontext).getAdTimeUsername(acontext);
                if ((newTime - oldTime) < 1000 * 60 * 60 * 24 && !TextUtils.isEmpty(oldTimeUsername)){//时间间隔小于一天
                    //同一用户只能显示一次
                    if (!TextUtils.isEmpty(oldTimeUsername) && WancmsSDKAppService.userinfo.username.equals(oldTimeUsername)){
                        return;
                    }
                }
                // The time and username are saved before the dialog is built, so a failure while
                // showing it still counts as shown.
                SaveUserInfoManager.getInstance(acontext).saveAdTime(newTime,WancmsSDKAppService.userinfo.username,acontext);
                //显示弹窗
                showOpenWindowDialog(result);
            }
        }.execute();
    }

    private void showOpenWindowDialog(final OpenWindowResult result){
        // The style, layout and view ids are looked up by name, so the resources MyDialog,
        // dialog_open_window, image and iv_cancel must exist in the host app.
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        LayoutInflater inflater = activity.getLayoutInflater();
        final View openView = inflater.inflate(MResource.getIdByName(activity, "layout", "dialog_open_window"), null);
        ImageView imageView = openView.findViewById(MResource.getIdByName(activity, "id", "image"));
        ImageView imageViewcancel = openView.findViewById(MResource.getIdByName(activity, "id", "iv_cancel"));

        // Without data the image stays empty and tapping it does nothing; only the cancel button
        // closes the dialog.
        if (result != null && result.getData() != null){
            //加载图标
            Glide.with(activity).load(result.getData().getAc_img()).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null && result.getData() != null){
                    jumpFloatDetailed(result.getData().getAc_url());

                    dialog.dismiss();
                }
            }
        });
        imageViewcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is centred and sized to its content; requestWindowFeature comes before
        // setContentView, as Android requires.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(openView);
        // Back can close it, even though no outside-tap rule is set here.
        dialog.setCancelable(true);
        dialog.show();
    }
    //直接打开浮点详情
    public void jumpFloatDetailed(String url) {
        // The flag is set before the detail screen starts, so it is already true when
        // FloatDetailed opens.
        FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG = true;//设置一个openwindow标识
        FloatDetailed.jumpFloatDetailed(activity, url);
    }
    //用外部浏览器打开链接
    private void jumpOpenNewWindow(String url) {
        // Hands the URL to the system with ACTION_VIEW; it starts from the stored activity, so no
        // NEW_TASK flag is added.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }
}
