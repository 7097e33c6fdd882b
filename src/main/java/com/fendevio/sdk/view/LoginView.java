/*
 * Builds and runs the SDK login screen inside a FragmentActivity, switching between a password
 * form, an SMS-code form, a quick auto-login panel and a panel that hands off to an external app.
 * The constructor inflates the layout and binds views in initUI. initData then fetches game info,
 * resets the stored auth code and reads the last saved account, which decides between auto-login
 * and the auth_login request. Every login path fills the shared userInfo and ends in
 * UserLoginAsyTask or VisitorLoginAsyTask. A successful account login then chains checkOpenBind,
 * bindVerified, getLoginNoticeBoard and getNoticeBoard, which either shows a notice or finishes
 * the activity and starts TrumpetActivity.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.PhoneBindingActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginView extends BaseView {
    /**
     * Static so the notice tasks in this package can hand it to TrumpetActivity after the view is
     * gone. Each new LoginView overwrites it, and login failures are reported through it.
     */
    static OnLoginListener loginListener;
    /**
     * The hosting activity, static and public so other classes can finish it or start activities
     * from it. Each constructor call replaces it, so the most recently created LoginView's
     * activity is the one every static user sees.
     */
    public static FragmentActivity acontext;
    private boolean is_pwdshow = false; // 用来标识密码可见
    private ImageView iv_login_visitor;// 游客登陆
    private ImageView login_iv_icon, login_server, clear;//登陆界面logo 客服图标 删除图标
    private EditText et_normal_account, et_phone;//手机号码
    private Button btn_get_identifycode, btn_login_zym, btn_login;//获取验证码 手机号登录 登录
    private EditText et_username;//用户名
    private EditText et_pwd;//密码
    private ImageView iv_userselect;//账号下拉框箭头
    private ImageView iv_pwdishow;//密码显隐
    private RelativeLayout wancmsLoginRl;//登陆界面跟布局
    private PopupWindow pw_select_user;//弹出下拉框
    private PwAdapter pw_adapter;//弹出下拉框适配器
    /**
     * A single request object shared by every task. onClick, login, the dropdown and the tasks
     * write its fields, and the JSON builders read them on the worker thread. After a successful
     * login this same instance becomes WancmsSDKAppService.userinfo, so later writes here also
     * change the global value.
     */
    private WancmsUserInfo userInfo;//本地保存登录用户信息
    /**
     * The account last picked in the saved-account dropdown. Its username and password are copied
     * into userInfo when it is chosen.
     */
    private WancmsUserInfo userinfo_select;
    /**
     * Created empty in initData and filled in place by getGameInfo. jumpAPP(2) passes the game
     * name and picture only if the data has arrived by then.
     */
    private GameInfoResult gameInfoResult;
    /**
     * Set true when the user leaves the quick panel (switch account or back press). The delayed
     * auto-login in login checks it after its wait and sends nothing while it is true. The manual
     * login paths reset it to false.
     */
    private boolean is_cut_login = false;
    /**
     * The backing list of PwAdapter. It is reloaded from UserLoginInfoDao each time the dropdown
     * opens and shrinks when a row's delete button is used.
     */
    private List<WancmsUserInfo> userLoginInfos;

    // 快速登陆界面
    private RelativeLayout ll_quick_login;//快速登陆界面
    private TextView tv_cut_login; // 切换账号
    private TextView tv_quick_username; //用户名
    private TextView tv_welcome; //欢迎语
    private ImageView iv_loadingtu; //加载转圈动画
    private TextView btn_forget;

    // 手动登陆界面
    private RelativeLayout rl_login; //登陆界面
    private ImageView iv_login_qq; //qq登陆
    private ImageView iv_login_wechat; //微信登陆
    private TextView tv_register; //普通账号注册

    private SharedPreferences sp;

    //quick
    private LinearLayout quick_login_ll_all;
    private TextView quick_login_tv_nickname;
    private TextView quick_login_tv_submit;
    private TextView quick_login_tv_back;
    private ImageView quick_login_iv_avatar;
    private RelativeLayout login_rl_yzm, login_rl_zh;//验证码 普通账号

    // 验证码登陆布局
    private LinearLayout login_ll_yzm, login_ll_zh;//验证码 普通账号两个按钮布局
    private View login_line_yzm, login_line_zh;//验证码 普通账号两个滑动线布局
    private TextView tv_register_yzm; //注册账号

    // 是否显示快速登陆
    private boolean isShowQuikLogin;
    /**
     * isAgree gates the SMS-code login button and isAgree2 gates the password login button. Both
     * start checked and flip when iv_agree or iv_agree2 is tapped.
     */
    private boolean isAgree = true, isAgree2 = true;
    private ImageView iv_agree, iv_agree2;
    private TextView tv_user_aggrement, tv_user_privacy, tv_user_aggrement2, tv_user_privacy2;

    String quickCode;
    String quickUserName;
    boolean isShowBox = false;

    /*
     * 判断当前布局
     * */
    public boolean isPortrait = false;

    /**
     * True only when the launching intent explicitly carries isShowQuikLogin=false. While it is
     * true, getAppUserData does nothing; quick_login_tv_submit clears it.
     */
    boolean isNoLogin = false;
    /**
     * Lets only the first saved-account result after construction start a quick auto-login. Later
     * getSqliteUser results fall through to getAppUserData.
     */
    private boolean isFirstIn = true;

    /**
     * The order matters. initUI must bind the views before initData reads et_username and et_pwd,
     * and before checkHorizontalAndVertical resizes rl_login. The async tasks started in initData
     * and getNavigationBarIcon also write to these views when they finish.
     */
    public LoginView(FragmentActivity context, OnLoginListener loginlistener) {
        acontext = context;
        Intent intent = acontext.getIntent();
        isShowQuikLogin = intent.getBooleanExtra("isShowQuikLogin", true);
        // The default of true applies only when the extra is absent; isNoLogin is derived only
        // from an explicit value. Example: no extra gives quick login on and isNoLogin false,
        // while an extra of false gives quick login off and isNoLogin true.
        if (intent.hasExtra("isShowQuikLogin")) {
            isNoLogin = !isShowQuikLogin;
        }
        isShowBox = false;
        loginListener = loginlistener;

        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // content_view is the root that getContentView hands to the host, and every view lookup in
        // initUI searches under it.
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_login"), null);

        Configuration mConfiguration = acontext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Recorded once here and read by userselect to size the dropdown;
        // checkHorizontalAndVertical reads the configuration again on its own.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
        isFirstIn = true;
        initUI();
        initData();
        // 横竖屏判断
        checkHorizontalAndVertical();
        // 横幅获取
        getNavigationBarIcon();
    }

    /**
     * Any orientation other than landscape, including undefined, gets the portrait width from
     * setLoginLayoutWidth.
     */
    private void checkHorizontalAndVertical() {
        Configuration configuration = acontext.getResources().getConfiguration();
        int ori = configuration.orientation;
        boolean isLandscape = false;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        setLoginLayoutWidth(isLandscape);
    }

    /**
     * Public entry point for the host to start the authorization flow. It opens the config
     * preferences and calls Util.isNox before getAppUserData.
     */
    public void isLoadUserLogin() {
        sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
        Util.isNox(acontext);
        getAppUserData();

    }

    /**
     * Acts only while the quick-login panel is on screen. Marking is_cut_login cancels a pending
     * auto-login, and the form is shown instead; otherwise the press is ignored here.
     */
    public void doBackPressed() {
        if (ll_quick_login.isShown()) {
            is_cut_login = true;
            showlogin();
        }
    }

    /**
     * Skipped entirely while isNoLogin is set. When no auth code is stored, a fixed placeholder is
     * saved first, so getAuthInfo has a non-empty code to send.
     */
    public void getAppUserData() {
        if (!isNoLogin) {
            if (TextUtils.isEmpty(SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext))) {
                SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);
            }
            getAuthInfo();
        }
    }

    /**
     * Reads the most recent saved account on a background thread. A database exception is logged
     * and treated like having no saved account.
     */
    private void getSqliteUser() {
        new AsyncTask<Void, Void, WancmsUserInfo>() {

            @Override
            protected WancmsUserInfo doInBackground(Void... params) {
                WancmsUserInfo userInfo = null;
                try {
                    userInfo = UserLoginInfoDao.getInstance(acontext).getUserInfoLast();
                } catch (Exception e) {
                    Logger.msg("获取Sqilite错误:" + e.getMessage());
                    e.printStackTrace();
                }
                return userInfo;
            }

            @Override
            protected void onPostExecute(WancmsUserInfo userInfo) {
                // A missing saved account, or one without a name or password, cannot auto-login,
                // so the auth_login request runs instead.
                if (null == userInfo
                        || TextUtils.isEmpty(userInfo.username)
                        || TextUtils.isEmpty(userInfo.password)) {
                    Logger.msg("showlogin()执行了吗");
                    getAppUserData();
                } else {
                    Logger.msg("showquick()执行了吗");
                    // After a self registration the registered name is displayed, but the
                    // autoLogin call below still uses the stored account's credentials.
                    if (RegisterView.isSelfRegister) {
                        et_username.setText(RegisterView.username);
                        tv_quick_username.setText(RegisterView.username);
                    } else {
                        et_username.setText(userInfo.username);
                        tv_quick_username.setText(userInfo.username);
                    }
                    Logger.msg("isShowQuikLogin" + isShowQuikLogin);
                    Logger.msg("isFirstIn" + isFirstIn);
                    quick_login_tv_nickname.setVisibility(View.INVISIBLE);
                    // Example: on the first result with quick login enabled, the quick panel is
                    // shown and the login follows after the delay. The same result with
                    // isShowQuikLogin false, or any later result, goes to getAppUserData.
                    if (isFirstIn) {
                        isFirstIn = false;
                        if (isShowQuikLogin) {
                            showquick();
                            is_cut_login = false;
                            autoLogin(userInfo.username, userInfo.password);
                        } else {
                            getAppUserData();
                        }
                    } else {
                        getAppUserData();
                    }
                }
                super.onPostExecute(userInfo);
            }

        }.execute();

    }

    /**
     * 自动登陆
     * 快捷登陆
     *
     * @param username
     * @param userpwd
     */
    private void autoLogin(final String username, final String userpwd) {
        // showquick runs before the request so the spinner is visible during the 2.5 s wait that
        // login adds when flag is true.
        showquick();
        login(username, userpwd, true);
    }

    /*
    *   获取横幅
    * */

    public void getNavigationBarIcon() {
        // Requests the banner using the agent id and this app's version name. A null response or
        // null data leaves the default images untouched.
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... voids) {

                return GetDataImpl.getInstance(acontext).getNavigationBarIcon(WancmsSDKAppService.agentid, getVersionName(acontext));
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon mainNavigationBarIcon) {
                super.onPostExecute(mainNavigationBarIcon);

                if (null == mainNavigationBarIcon || null == mainNavigationBarIcon.getData()) {
                    return;
                }


                // A force-update flag of 1 shows the update dialog instead of loading the banner.
                // Its callbacks do nothing here, and outside touches do not close it.
                if (mainNavigationBarIcon.getData().getForce_pupdate() == 1) {
                    UpdataDialog updataDialog = new UpdataDialog(acontext, new UpdataDialog.OnQuitAppListener() {

                        @Override
                        public void updata() {
                        }

                        @Override
                        public void quitApp() {
                        }
                    });

                    updataDialog.setCanceledOnTouchOutside(false);
                    updataDialog.show();
                } else {
                    // The bundled wancms_login drawable serves as both placeholder and error
                    // image. The same login_pic URL is loaded into the form logo and the quick
                    // panel avatar.
                    int id = MResource.getIdByName(acontext, "drawable", "wancms_login");
                    RequestOptions requestOptions = new RequestOptions().error(id).placeholder(id);
                    Glide.with(acontext)
                            .load(mainNavigationBarIcon.getData().getLogin_pic())
                            .apply(requestOptions)
                            .into(login_iv_icon);
                    Glide.with(acontext)
                            .load(mainNavigationBarIcon.getData().getLogin_pic())
                            .apply(requestOptions)
                            .into(quick_login_iv_avatar);
                }
            }
        }.execute();
    }

    /**
     * Returns an empty string when this package cannot be found, so the banner request still goes
     * out, with an empty version.
     */
    private String getVersionName(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 初始化记录登陆状态和账号的实体类
     */
    private void initData() {
        // Fields needed by every request are set once here. Later code overwrites only the
        // username, password, phone, code and server-returned values.
        userInfo = new WancmsUserInfo();
        gameInfoResult = new GameInfoResult();
        // A non-empty IMEI saved in preferences wins. An empty saved value falls back to the one
        // held by WancmsSDKAppService.dm.
        userInfo.imeil = SaveUserInfoManager.getInstance(acontext).get("imei").equals("") ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(acontext).get("imei");
        userInfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userInfo.agent = WancmsSDKAppService.agentid;
        String userName = et_username.getText().toString().trim();
        String userPwd = et_pwd.getText().toString().trim();
        // Empty or whitespace-only input is stored as null rather than as an empty string.
        userInfo.username = TextUtils.isEmpty(userName) ? null : userName;
        userInfo.password = TextUtils.isEmpty(userPwd) ? null : userPwd;

        // The placeholder auth code is written unconditionally here, replacing any code saved
        // earlier, before getSqliteUser may trigger getAuthInfo. getGameInfo runs in parallel and
        // is not awaited.
        getGameInfo();
        SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);
        getSqliteUser();
    }

    /**
     * Copies the fetched data into the existing gameInfoResult instead of replacing the object. A
     * null response leaves its data null, which jumpAPP checks for.
     */
    private void getGameInfo() {

        new AsyncTask<Void, Void, GameInfoResult>() {

            @SuppressLint("WrongThread")
            @Override
            protected GameInfoResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(acontext).getGameInfo(WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(GameInfoResult gameInfoResults) {
                super.onPostExecute(gameInfoResults);
                if (gameInfoResults != null) {
                    gameInfoResult.setData(gameInfoResults.getData());
                }
            }
        }.execute();

    }


    /*
     * 授权登录
     *
     * */
    private void getAuthInfo() {
        // The code is read on the calling thread when the method is called, so a later
        // saveAuthCode does not change a request that has already started.
        String authcode = SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext);
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    Log.e("入参", "autnLogin");
                    jsonObject.put("auth_code", authcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).auth_login(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Whatever auth_code the server returns replaces the stored one and is kept on
                // userInfo for jumpAPP. A null response does nothing at all.
                if (null != resultCode) {
                    userInfo.auth_code = resultCode.auth_code;
                    SaveUserInfoManager.getInstance(acontext).saveAuthCode(resultCode.auth_code, acontext);

                    // Code 101 logs in with the returned username and password as a manual login
                    // with a progress dialog. Code 100 opens the external app through jumpAPP(2).
                    // Any other code leaves the screen as it is.
                    if (resultCode.code == 101) {
                        ll_quick_login.setVisibility(View.GONE);
                        login(resultCode.username, resultCode.password, false);
                    } else if (resultCode.code == 100) {
                        jumpAPP(2);
                    }
                }
            }
        }.execute();
    }


    /**
     * Runs after the real-name check. When the login result's rz is "1", the identity dialog must
     * be submitted or cancelled before the notice board is fetched; otherwise the notice board is
     * fetched directly.
     */
    private void getLoginNoticeBoard(ResultCode resultCode) {

        if (resultCode.rz.equals("1")) {
            final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
            identifyDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM and giving the dialog an EditText lets its fields
            // receive the soft keyboard.
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            identifyDialog.setView(new EditText(acontext));
            identifyDialog.show();

            // Fires once, after 200 ms, on the Timer's own thread to raise the keyboard, then
            // cancels the timer so its thread ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    identifyDialog.showKeyboard();
                    timer.cancel();
                }
            }, 200);
            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

                @Override
                public void doBind(final String username, final String id) {
                    // An empty name or ID only shows a toast, and the dialog stays open for
                    // another try.
                    if (username.equals("")) {
                        Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (id.equals("")) {
                        Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Sends the logged-in account name with the entered name and ID. Code 1 closes
                    // the dialog and continues to the notice board; any other result, or null,
                    // keeps the dialog open and shows a failure toast.
                    new AsyncTask<Void, Void, ResultCode>() {

                        @SuppressLint("WrongThread")
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("i", WancmsSDKAppService.userinfo.username);
                                jsonObject.put("r", username);
                                jsonObject.put("id", id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return GetDataImpl.getInstance(acontext).identify(jsonObject.toString());
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            if (resultCode != null && resultCode.code == 1) {
                                identifyDialog.dismiss();
                                getNoticeBoard();
                            } else {
                                Toast.makeText(acontext, "认证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }

                @Override
                public void doCancel() {
                    // Cancelling skips identification and continues the same way a successful
                    // submit does.
                    identifyDialog.dismiss();
                    getNoticeBoard();
                }
            });
        } else {
            getNoticeBoard();
        }
    }

    //弹出公告牌
    @SuppressLint("StaticFieldLeak")
    private void getNoticeBoard() {
        // The last step of every successful login. It requests the notice for this game, agent and
        // account; a JSON error while building the body yields a null result.
        new AsyncTask<Void, Void, ResultCode>() {


            @Override
            protected ResultCode doInBackground(Void... voids) {

                ResultCode resultCode = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("a", WancmsSDKAppService.gameid);
                    jsonObject.put("b", WancmsSDKAppService.agentid);
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    resultCode = GetDataImpl.getInstance(acontext).getNoticeBoard(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);

                // A notice is shown only when the result code is 1 and msg parses as JSON with a
                // non-empty tt. A null result, any other code, unparsable msg or an empty tt all
                // fall through to finishing the login.
                if (resultCode != null && resultCode.code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultCode.msg);
                        if (!jsonObject.optString("tt").equals("") && jsonObject != null) {
                            NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("acceptIntent", jsonObject.optString("tt"));
                            bundle.putString("acceptIntent2", jsonObject.optString("nr"));
                            bundle.putString("modules_id", jsonObject.optString("id"));
                            noticeBoardFragment.setArguments(bundle);
                            // commitAllowingStateLoss avoids the exception a normal commit throws
                            // after the activity has saved its state.
                            acontext.getSupportFragmentManager().beginTransaction().add(noticeBoardFragment, "NoticeBoardFragment").commitAllowingStateLoss();

                            noticeBoardFragment.setCancelListener(new NoticeCancelListener(noticeBoardFragment, jsonObject));

                            noticeBoardFragment.setDismissListener(new NoticeDismissListener(noticeBoardFragment, jsonObject));

                            // Returning here keeps the activity open. The two notice listeners
                            // finish it through NoticeMsgChangeTask or NoticeDismissTask once the
                            // notice is closed.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                // Broadcasts RefreshUserBalance, finishes the login activity and starts
                // TrumpetActivity with the static loginListener, the same ending the notice tasks
                // use.
                Intent intent = new Intent();
                intent.setAction("RefreshUserBalance");
                intent.putExtra("msg", "这是登录界面页面发送的广播 ");
                acontext.sendBroadcast(intent);
                LoginView.acontext.finish();
                TrumpetActivity.setListener(loginListener);
                TrumpetActivity.startSelf(acontext);
            }
        }.execute();
    }

    /**
     * Asks whether the account needs real-name binding. An is_need of "1" shows RealNameDialog
     * with is_force passed through, and any other value goes straight to getLoginNoticeBoard. A
     * null response ends the chain with the activity left open.
     */
    private void checkOpenBind(final ResultCode resultCode) {
        new AsyncTask<Void, Void, VerifiedResult>() {


            @SuppressLint("WrongThread")
            @Override
            protected VerifiedResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).checkOpenBind(resultCode.username);
            }

            @Override
            protected void onPostExecute(VerifiedResult verifiedResult) {
                super.onPostExecute(verifiedResult);

                if (verifiedResult != null) {
                    if ("1".equals(verifiedResult.getIs_need())) {
                        // 弹窗
                        final RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", verifiedResult.getIs_force());
                        realNameDialog.setArguments(bundle);
                        // The dialog is added only when acontext is set, but its listener is
                        // attached either way.
                        if (acontext != null) {
                            acontext.getSupportFragmentManager().beginTransaction().add(realNameDialog, "tag").commitAllowingStateLoss();
                        }
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void cancel() {
                                getLoginNoticeBoard(resultCode);
                            }

                            // Submitting sends the name and ID card through bindVerified, which
                            // decides whether the chain continues.
                            @Override
                            public void submit(String name, String card) {
                                // 认证
                                bindVerified(resultCode, name, card, realNameDialog, verifiedResult.getIs_force());

                            }
                        });
                    } else {
                        getLoginNoticeBoard(resultCode);
                    }


                }
            }
        }.execute();
    }

    /**
     * Binds the entered real name and ID card to the account. Code "1" closes the dialog and
     * continues to getLoginNoticeBoard. Code "-777" shows the server message, broadcasts
     * SwitchAccounts and finishes the activity. Other codes show the message and keep the dialog
     * open, and a null response does nothing.
     */
    private void bindVerified(final ResultCode resultCode, String realname, String idcard, final RealNameDialog realNameDialog, String isForce) {
        new AsyncTask<Void, Void, BaseResult>() {


            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {

                return GetDataImpl.getInstance(acontext).bindVerified(resultCode.username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult result) {
                super.onPostExecute(result);

                if (result != null) {
                    if ("1".equals(result.getCode())) {
                        realNameDialog.dismissDialog();
                        getLoginNoticeBoard(resultCode);
                    } else if ("-777".equals(result.getCode())) {
                        Toast.makeText(acontext, result.getMsg(), Toast.LENGTH_LONG).show();
                        Log.e("gameSdk", "切换账号");
                        Intent intent = new Intent();
                        intent.setAction("SwitchAccounts");
                        intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
                        acontext.sendBroadcast(intent);
                        LoginView.acontext.finish();
                    } else {
                        Toast.makeText(acontext, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }


    /**
     * Resolves every view by resource name through MResource and routes its clicks to onClick.
     * setRegisterOnClick later replaces the listeners on tv_register_yzm and btn_forget, because a
     * view keeps only its last OnClickListener.
     */
    private void initUI() {
        wancmsLoginRl = content_view.findViewById(MResource.getIdByName(acontext, "id", "wancms_login_rl"));
        ll_quick_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "ll_quick_login"));
        // The quick panel starts hidden; showquick reveals it only when a saved account auto-logs
        // in.
        ll_quick_login.setVisibility(View.GONE);
        tv_cut_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_cut_login"));
        tv_quick_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_quick_username"));
        tv_welcome = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_welcome"));
        iv_loadingtu = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_loadingtu"));

        rl_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));

        et_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));

        et_phone = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_phone"));
        et_normal_account = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_normal_account"));

        et_pwd = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
        iv_userselect = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_userselect"));
        btn_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login"));
        tv_register = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register"));
        btn_forget = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_forget"));

        iv_pwdishow = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));
        iv_login_qq = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_qq"));
        iv_login_wechat = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_wechat"));

        iv_login_visitor = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_visitor"));
        clear = content_view.findViewById(MResource.getIdByName(acontext, "id", "clear"));
        login_iv_icon = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_iv_icon"));

        quick_login_ll_all = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_ll_all"));
        quick_login_iv_avatar = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_iv_avatar"));
        quick_login_tv_nickname = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_nickname"));
        quick_login_tv_submit = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_submit"));
        quick_login_tv_back = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_back"));

        login_ll_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_yzm"));
        login_ll_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_zh"));
        login_line_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_yzm"));
        login_line_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_zh"));
        login_rl_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_yzm"));
        login_rl_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_zh"));
        btn_get_identifycode = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
        login_server = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_server"));
        iv_agree = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree"));
        tv_user_aggrement = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement"));
        tv_user_privacy = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy"));
        btn_login_zym = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login_zym"));
        tv_register_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register_yzm"));
        iv_agree2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree2"));
        tv_user_aggrement2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement2"));
        tv_user_privacy2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy2"));

        btn_get_identifycode.setOnClickListener(this);

        iv_agree.setOnClickListener(this);
        iv_agree2.setOnClickListener(this);
        btn_login_zym.setOnClickListener(this);
        tv_register_yzm.setOnClickListener(this);

        login_server.setOnClickListener(this);
        clear.setOnClickListener(this);
        login_ll_yzm.setOnClickListener(this);
        login_ll_zh.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);
        iv_pwdishow.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_cut_login.setOnClickListener(this);
        iv_login_visitor.setOnClickListener(this);
        wancmsLoginRl.setOnClickListener(this);
        quick_login_tv_back.setOnClickListener(this);
        quick_login_tv_submit.setOnClickListener(this);
        quick_login_tv_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        /* 没有安装指定APP的时候，直接显示普通登陆 */
        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            // With the external app present, its panel is shown. There, quick_login_tv_submit
            // restarts auth_login and quick_login_tv_back switches to rl_login through
            // cutoverLogin.
            quick_login_ll_all.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }


    }

    // 显示账号登陆
    private void showlogin() {
        /* 没有安装指定APP的时候，直接显示普通登陆 */
        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            quick_login_ll_all.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }
        // Hides the quick panel after restoring the same starting choice between the external-app
        // panel and the form that initUI made.
        ll_quick_login.setVisibility(View.GONE);
    }

    // 显示快速登陆
    private void showquick() {
        // Hides both the form and the external-app panel, starts the rotation on iv_loadingtu, and
        // shows the quick panel with its switch-account link.
        rl_login.setVisibility(View.GONE);
        quick_login_ll_all.setVisibility(View.GONE);
        Animation animation = DialogUtil.rotaAnimation();
        iv_loadingtu.startAnimation(animation);
        ll_quick_login.setVisibility(View.VISIBLE);
        tv_cut_login.setVisibility(View.VISIBLE);

    }

    //验证码登陆 获取验证码点击事件，返回false时不再处理后续点击逻辑
    private boolean btnMobileGetIdentifyCode() {
        // Returning false makes onClick stop, which happens for a click too soon after the last
        // one or when SMS permission was not granted. An invalid number only shows a toast and
        // returns true, so onClick keeps going.
        if (!Util.isFastClick()) {
            return false;
        }
        if (!WancmsSDKAppService.sms_flag) {
            Toast.makeText(LoginView.acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the untrimmed length is checked. An 11-character entry passes; a 10-character
        // entry, or 11 digits followed by a trailing space, is rejected.
        if (et_phone.getText() == null || et_phone.getText().toString().length() != 11) {
            Toast.makeText(LoginView.acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            return true;
        }

        // The trimmed number is stored on userInfo because GetIdentifyCodeTask builds its request
        // from it.
        userInfo.phone = et_phone.getText().toString().trim();

        // 获取验证码
        new GetIdentifyCodeTask().execute();
        return true;

    }

    //手机验证码注册并登录
    private class MobileLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        public MobileLoginAsyTask() {
        }

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // identifycode and username (the phone number) are set in onClick just before execute.
            // phone is whatever the last code request stored.
            JSONObject jsonObject = userInfo.buildRegisterJson();
            return GetDataImpl.getInstance(acontext).YzmRegister(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            try {
                // Wrapped in a try, since no progress dialog was opened on this path before
                // execute.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultCode != null) {
                // Code 1 hands the returned credentials to login as a manual login. Otherwise the
                // server message is shown, and a null response shows the generic message.
                if (resultCode.code == 1) {
                    login(resultCode.username, resultCode.password, false);
                } else {
                    Toast.makeText(acontext, resultCode.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                String msg = "服务器内部错误，请您联系客服";
                if (resultCode != null) {
                    msg = resultCode.msg;
                }
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 手机账号快速登陆
     *
     * @param username
     * @param userpwd
     * @param flag     true 自动化登陆
     *                 false 手动输入登陆
     */
    public void login(final String username, final String userpwd, final boolean flag) {
        // The credentials are written into userInfo first, because UserLoginAsyTask builds its
        // JSON from userInfo rather than from these arguments.
        userInfo.username = username;
        userInfo.password = userpwd;

        // Auto-login waits 2500 ms in the background so the user can tap switch account. Manual
        // login shows a progress dialog and sends at once.
        if (flag) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Sends only if the form is still hidden and the user has not switched away;
                    // otherwise the waited login is dropped without notice.
                    if (rl_login.getVisibility() == View.GONE && is_cut_login == false) {
                        new UserLoginAsyTask(flag).execute();
                    }
                    super.onPostExecute(aVoid);
                }
            }.execute();

        } else {
            DialogUtil.showDialog(acontext, "正在登录...");
            new UserLoginAsyTask(flag).execute();
        }

    }

    /**
     * Each branch is a separate if, so one click runs every branch whose id matches. The tab,
     * agreement, SMS-code login, service, code-request and clear branches come before the network
     * check and work offline. Password login, switch account, dropdown, password toggle, visitor
     * login and the quick panel's back and submit need a connection.
     */
    @Override
    public void onClick(View v) {
        if (login_ll_yzm != null && v.getId() == login_ll_yzm.getId()) {
            login_line_yzm.setVisibility(View.VISIBLE);
            login_line_zh.setVisibility(View.INVISIBLE);
            login_rl_yzm.setVisibility(View.VISIBLE);
            login_rl_zh.setVisibility(View.GONE);
        }
        if (login_ll_zh != null && v.getId() == login_ll_zh.getId()) {
            login_line_yzm.setVisibility(View.INVISIBLE);
            login_line_zh.setVisibility(View.VISIBLE);
            login_rl_yzm.setVisibility(View.GONE);
            login_rl_zh.setVisibility(View.VISIBLE);
        }
        if (iv_agree != null && v.getId() == iv_agree.getId()) {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "weixuanzhong_icon"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "xuanzhong_icon"));
            }
        }


        if (iv_agree2 != null && v.getId() == iv_agree2.getId()) {
            if (isAgree2) {
                isAgree2 = false;
                iv_agree2.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "weixuanzhong_icon"));
            } else {
                isAgree2 = true;
                iv_agree2.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "xuanzhong_icon"));
            }
        }


        // 验证码登陆
        if (btn_login_zym != null && v.getId() == btn_login_zym.getId()) {
            // Uses the first agreement box. The phone field doubles as the account name for the
            // code login.
            if (isAgree != false) {
                userInfo.identifycode = et_normal_account.getText().toString().trim();
                userInfo.username = et_phone.getText().toString().trim();
                is_cut_login = false;
                //等同于手机验证码登陆后注册
                new MobileLoginAsyTask().execute();
            } else {
                Toast.makeText(LoginView.acontext, "请勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 注册账号
        if (tv_register_yzm != null && v.getId() == tv_register_yzm.getId()) {
            Toast.makeText(LoginView.acontext, "账号注册", Toast.LENGTH_SHORT).show();
        }

        if (login_server != null && v.getId() == login_server.getId()) {
            ServerDialog confirmDialog = new ServerDialog();
            Bundle bundle = new Bundle();
            // The support page URL is built on UConstants.domains with an empty username
            // parameter.
            bundle.putString("url", UConstants.domains + "/appview/kefu/myservice?username=");
            confirmDialog.setArguments(bundle);
            confirmDialog.show(acontext.getSupportFragmentManager(), ServerDialog.class.getName());
        }
        //手机登录 获取验证码
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
            // Stops only when btnMobileGetIdentifyCode returns false; a bad number still lets the
            // remaining checks run.
            if (!btnMobileGetIdentifyCode()) {
                return;
            }
        }
        if (clear != null && v.getId() == clear.getId()) {
            // The clear icon opens the external app through jumpAPP(1).
            jumpAPP(1);
        }
        if (!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }

        //点击登陆btn
        if (btn_login != null && v.getId() == btn_login.getId()) {
            // Uses the second agreement box. submitLogin does its own checks for empty fields,
            // characters and network.
            if (isAgree2) {
                submitLogin(et_username.getText().toString().trim(), et_pwd.getText().toString().trim());
            } else {
                Toast.makeText(LoginView.acontext, "请勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
            }


        }
        //切换账号
        if (tv_cut_login != null && v.getId() == tv_cut_login.getId()) {
            // Marking the switch cancels a pending auto-login before the form is shown.
            is_cut_login = true;
            showlogin();

        }

        if (iv_userselect != null && v.getId() == iv_userselect.getId()) {
            userselect(v);
        }
        //忘记密码
        if (btn_forget != null && v.getId() == btn_forget.getId()) {
        }
        //密码显隐
        if (iv_pwdishow != null && v.getId() == iv_pwdishow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdishow.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "wancms_eye_close"));
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                iv_pwdishow.setImageResource(MResource.getIdByName(LoginView.acontext, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // setInputType moves the cursor, so it is put back at the end of the text.
            Editable spanstr = et_pwd.getText();
            Selection.setSelection(spanstr, spanstr.length());
        }
        // 游客登陆
        if (v.getId() == MResource.getIdByName(LoginView.acontext, "id", "iv_login_visitor")) {
            visitorLogin();
        }
        if (v.getId() == wancmsLoginRl.getId()) {

        }

        if (v.getId() == quick_login_tv_back.getId()) {
            cutoverLogin();
        }

        if (v.getId() == quick_login_tv_submit.getId()) {
            // Clears isNoLogin and saves an empty auth code, so the auth_login request sent next
            // carries an empty code.
            isNoLogin = false;
            SaveUserInfoManager.getInstance(acontext).saveAuthCode("", acontext);
            getAuthInfo();
        }

    }

    /**
     * Switches from the external-app panel to the form without touching the quick panel.
     */
    private void cutoverLogin() {
        quick_login_ll_all.setVisibility(View.GONE);
        rl_login.setVisibility(View.VISIBLE);
    }

    /**
     * With the external app installed, any of its running processes found by name are killed
     * before it is relaunched. actionId 2 opens UConstants.jumpActivity directly with a string
     * actionId of "1" and the game name, picture and auth code. Any other actionId uses the app's
     * launch intent, with actionId as an int extra. Without the app installed, the URL from
     * UConstants.getJumpAppUrl2 opens in a viewer.
     */
    private void jumpAPP(int actionId) {
        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            if (Util.isRunning(acontext, UConstants.packageName)) {
                ActivityManager am = (ActivityManager) acontext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(UConstants.packageName)) {
                        android.os.Process.killProcess(appProcess.pid);
                    }
                }
            }
            Intent i;
            if (actionId == 2) {
                ComponentName cn = new ComponentName(UConstants.packageName, UConstants.jumpActivity);
                i = new Intent();
                i.setComponent(cn);
                i.putExtra("actionId", "1");
                // The game name and picture are added only once getGameInfo has filled
                // gameInfoResult.
                if (gameInfoResult.getData() != null) {
                    i.putExtra("gamename", gameInfoResult.getData().getGamename());
                    i.putExtra("pic", gameInfoResult.getData().getPic1());
                }
                i.putExtra("authcode", userInfo.auth_code);
                Logger.msg("authcode");
            } else {
                i = acontext.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                Bundle b = new Bundle();
                b.putInt("actionId", actionId);
                i.putExtras(b);
            }

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(i);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(UConstants.getInstance().getJumpAppUrl2()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(intent);

        }
    }

    /**
     * Opens FloatWebActivity in a new task, with the given URL and the type as its title extra.
     */
    public void web(String type, String url) {
        Intent intent = new Intent(acontext, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_general_purpose", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(intent);
    }

    /**
     * Shows the progress dialog that VisitorLoginAsyTask dismisses when it finishes.
     */
    public void visitorLogin() {
        DialogUtil.showDialog(acontext, "正在登录...");
        new VisitorLoginAsyTask().execute();
    }

    /**
     * Toggles the saved-account dropdown. Each opening reloads the list from UserLoginInfoDao. The
     * popup itself is built once and reused, so its width stays the one computed on the first
     * opening.
     */
    private void userselect(View view) {
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            if (userLoginInfos != null) {
                userLoginInfos.clear();
            }
            userLoginInfos = UserLoginInfoDao.getInstance(acontext).getUserLoginInfo();
            if (userLoginInfos == null) {
                return;
            }
            if (pw_adapter == null) {
                pw_adapter = new PwAdapter();
            }
            Logger.msg("isPortrait:" + isPortrait);
            // Uses DimensionUtil.getHeight when not in portrait and getWidth in portrait, then
            // subtracts 110 dp. Example: a 1080 px width minus 110 dp converted to 330 px leaves
            // 750 px.
            int width = !isPortrait ? DimensionUtil.getHeight(acontext) : DimensionUtil.getWidth(acontext);
            width -= DimensionUtil.dip2px(acontext, 110);
            if (pw_select_user == null) {
                View contentview = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_pw_list"), null);
                ListView lv_pw = contentview.findViewById(MResource.getIdByName(acontext, "id", "lv_pw"));
                lv_pw.setCacheColorHint(Color.TRANSPARENT);
                lv_pw.setAdapter(pw_adapter);
                lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pw_select_user.dismiss();
                        // The picked password goes only into userInfo; et_pwd is not filled.
                        userinfo_select = userLoginInfos.get(position);
                        et_username.setText(userinfo_select.username);
                        et_username.setEnabled(true);
                        userInfo.username = userinfo_select.username;
                        userInfo.password = userinfo_select.password;
                    }
                });
                // The transparent background drawable, together with focusable true, lets a touch
                // outside dismiss the popup.
                pw_select_user = new PopupWindow(contentview, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw_select_user.setContentView(contentview);
            } else {
                pw_adapter.notifyDataSetChanged();
            }

            // Shifts the popup left by its width minus 38 dp. Example: with a width of 750 px and
            // 38 dp converted to 114 px, the x offset is -636 px.
            pw_select_user.showAsDropDown(view, -width + DimensionUtil.dip2px(acontext, 38), 0);

        }
    }

    /**
     * 回调登陆成功监听
     */

    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private boolean flag;

        public UserLoginAsyTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Runs the device check and builds the login JSON on the worker thread, writing
            // simulator and agent onto the shared userInfo before serialising it.
            userInfo.simulator = VerifyDevice.verify(acontext);
            Log.e("gameSdk", "isSuccess!!" + userInfo.simulator);

            userInfo.agent = WancmsSDKAppService.agentid;
            JSONObject jsonObject = userInfo.buildJson(acontext);
            return GetDataImpl.getInstance(acontext).login(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);

            // Dismisses only if a dialog is showing, since the auto-login path opens none.
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resultCode != null && resultCode.code == 1) {
                // 插入数据库，取最后一条数据作用户名显示
                if (UserLoginInfoDao.getInstance(acontext).findUserLoginInfoByName(resultCode.username)) {
                    // Deleting any existing entry before saving makes this account the newest row,
                    // which getUserInfoLast returns on the next start.
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(resultCode.username);
                }
                UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(resultCode.username, resultCode.password);
                // The shared userInfo instance itself becomes the global user. Its name is
                // replaced by the server's, and serverid, MAIN_URL and isopenfloat are set before
                // checkOpenBind starts the post-login chain.
                WancmsSDKAppService.userinfo = userInfo;
                WancmsSDKAppService.userinfo.username = resultCode.username;
                WancmsSDKAppService.serverid = resultCode.serverid;
                LoginMsgConfig.MAIN_URL = resultCode.sdk_url;
                WancmsSDKAppService.isopenfloat = true;
                checkOpenBind(resultCode);
            } else {
                // A null response is reported as code 0 with the generic message. A failure goes
                // to the listener and a toast, and the visible panel is left unchanged.
                int code = 0;
                if (resultCode != null) {
                    code = resultCode.code;
                }
                String msg = "服务器内部错误，请您联系客服";
                if (resultCode != null) {
                    msg = resultCode.msg;
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 回调游客登陆成功监听
     */

    public class VisitorLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Builds the visitor request from userInfo; no name or password is needed.
            JSONObject jsonObject = userInfo.buildVisitorJson(acontext);
            return GetDataImpl.getInstance(acontext).visitorLogin(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);

            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A successful visitor login skips the real-name and identity checks. It notifies
            // WancmsSDKAppService with a login_success extra and goes straight to getNoticeBoard.
            if (resultCode != null && resultCode.code == 1) {
                userInfo.username = resultCode.username;
                WancmsSDKAppService.userinfo = userInfo;
                Intent intent = new Intent(acontext, WancmsSDKAppService.class);
                intent.putExtra("login_success", "login_success");
                acontext.startService(intent);
                getNoticeBoard();
                // 绑定手机
                if (resultCode.orderid.equals("1")) {
                    // PhoneBindingActivity is started right after getNoticeBoard has begun,
                    // possibly before that task finishes the login activity.
                    Intent intent1 = new Intent(acontext, PhoneBindingActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    acontext.startActivity(intent1);
                }

            } else {
                // A failure returns to the starting panel choice and is reported the same way as
                // for the account login.
                showlogin();
                int code = 0;
                if (resultCode != null) {
                    code = resultCode.code;
                }
                String msg = "服务器内部错误，请您联系客服";
                if (resultCode != null) {
                    msg = resultCode.msg;
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the layout inflated in the constructor for the host to display.
     */
    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Checks, in order: empty account, empty password, any character in the range U+4E00 to U+9FA5
     * in the account and then in the password, and finally connectivity. Example: "player01" with
     * "abc123" passes and logs in at once with a progress dialog.
     */
    private void submitLogin(String username, String userpwd) {
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(LoginView.acontext, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(userpwd)) {
            Toast.makeText(LoginView.acontext, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matchers_name = pattern.matcher(username);
        Matcher matchers_pwd = pattern.matcher(userpwd);

        if (matchers_name.find()) {
            Toast.makeText(LoginView.acontext, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
        } else if (matchers_pwd.find()) {
            Toast.makeText(LoginView.acontext, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
        }


        if (NetworkImpl.isNetWorkConneted(LoginView.acontext)) {
            if (userInfo == null) {
                initData();
            }
            is_cut_login = false;
            login(username, userpwd, false);
        } else {
            Toast.makeText(LoginView.acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the form and the external-app panel the same width, taken from the screen width: half
     * in landscape, four fifths otherwise. Example: a 1920 px landscape screen gives 960 px, and a
     * 1080 px portrait screen gives 864 px. Nothing happens before initUI has bound rl_login.
     */
    public void setLoginLayoutWidth(boolean isLandscape) {
        if (null != rl_login) {
            DisplayMetrics dm = acontext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            if (isLandscape) {
                // The chained assignment sets rl_login's width and reuses the same value for
                // quick_login_ll_all.
                int width = rl_login.getLayoutParams().width = screenWidth * 1 / 2;
                quick_login_ll_all.getLayoutParams().width = width;
            } else {
                int width = rl_login.getLayoutParams().width = screenWidth * 4 / 5;
                quick_login_ll_all.getLayoutParams().width = width;
            }
        }
    }


    /**
     * Adapter over the outer userLoginInfos field, read on every call, so it reflects whichever
     * list userselect loaded last. Each row shows a saved account name and a delete button.
     */
    private class PwAdapter extends BaseAdapter {

        private ImageView iv_delete;

        public PwAdapter() {

        }

        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup container) {
            if (view == null) {
                // Rows are inflated only when no recycled view is given. The delete listener is
                // rebound on every call so that it uses the current position.
                view = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_pw_list_item"), null);
            }
            TextView tv_username = view.findViewById(MResource.getIdByName(acontext, "id", "tv_username"));
            iv_delete = view.findViewById(MResource.getIdByName(acontext, "id", "ib_delete"));
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the account currently in the name field also clears both fields.
                    // The entry is removed from the database and from the list, and the adapter
                    // refreshes so the remaining rows get new positions.
                    if (et_username.getText().toString().trim().equals(userLoginInfos.get(position).username)) {
                        et_username.setText("");
                        et_pwd.setText("");
                    }
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(userLoginInfos.get(position).username);
                    userLoginInfos.remove(position);
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }

                }
            });

            tv_username.setText(userLoginInfos.get(position).username);
            return view;
        }
    }


    /**
     * Hands the registration, social login, forgot-password and agreement links to the host's
     * listener. For tv_register_yzm and btn_forget this replaces the onClick set in initUI.
     */
    public void setRegisterOnClick(View.OnClickListener listener) {
        tv_register.setOnClickListener(listener);
        iv_login_qq.setOnClickListener(listener);
        iv_login_wechat.setOnClickListener(listener);
        tv_register_yzm.setOnClickListener(listener);
        btn_forget.setOnClickListener(listener);
        tv_user_aggrement.setOnClickListener(listener);
        tv_user_privacy.setOnClickListener(listener);
        tv_user_aggrement2.setOnClickListener(listener);
        tv_user_privacy2.setOnClickListener(listener);
    }


    //    手机验证码登录获取验证码
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... v) {
            // Builds the request from userInfo, whose phone btnMobileGetIdentifyCode set just
            // before execute.
            JSONObject params = userInfo.buildIdentifyJson2();
            return GetDataImpl.getInstance(LoginView.acontext).getIdentifyCode(params.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            Toast toast;
            if (result != null && result.code == 1) {
                //获取验证码成功，进入计时步骤
                CountDownTimerUtils c = new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000);
                c.start();
                toast = Toast.makeText(LoginView.acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT);
            } else {
                // A failure without a server message shows the fixed fallback text.
                String msg = "参数错误";
                if (result != null && result.msg != null) {
                    msg = result.msg;
                }
                toast = Toast.makeText(LoginView.acontext, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        }

    }


}
