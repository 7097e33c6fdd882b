/*
 * Runs the SDK's login screen, which sets the screen orientation, starts the message polling
 * service, asks for runtime permissions and then pushes a LoginView onto the activity's view
 * stack. One shared click listener swaps the register, forgot-password and agreement views on and
 * off that stack. Third-party login state lives in static BaseApplication fields. QQ authorization
 * fills the token and openid, a background thread fetches the UnionID, and WeixinLoginAsyTask
 * joins that thread, posts everything to the server and reports the outcome through the static
 * loginlistener. That listener must be set before the activity starts, because every view and the
 * task call it.
 */
package com.fendevio.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.PermissionListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.BaseApplication;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkManage;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.ForgetPwdView;
import com.fendevio.sdk.view.LoginView;
import com.fendevio.sdk.view.PrivacyAgreementView;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.view.UserAgreementView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    private LoginView login = null;
    private RegisterView register;
    private ForgetPwdView forgetPwdView;

    private WancmsUserInfo userinfo;
    /**
     * Static, so it is shared by every view created here and by the login task. It receives
     * loginSuccess with the server's sign and time, or loginError with the server's code and
     * message.
     */
    public static OnLoginListener loginlistener;

//第三方登录
    private IWXAPI api;
    /**
     * Counts the onResume passes that find a stored LoginType. The WeChat authorization request is
     * sent only while it is still 0, so only the first such resume of this instance sends one. A
     * resume that returns early because WeChat is missing does not count.
     */
    private int index=0;

//Qq登录
    private Tencent mTencent;

//获取QQ用户授权回调
private IUiListener listener = new IUiListener() {
    @Override
    public void onComplete(Object o) {
        try {
            // Each getString or getInt throws JSONException if its key is absent. The rest of the
            // method is then skipped and the token is never set on mTencent.
            BaseApplication.openid = ((JSONObject) o).getString("openid");
            BaseApplication.access_token = ((JSONObject) o).getString("access_token");
            BaseApplication.expires_in = ((JSONObject) o).getInt("expires_in");

            //获取到access_token以后，请求获取用户身份唯一标识UnionID
            if(BaseApplication.access_token!=null){
                // The UnionID request does network I/O, so it runs on its own thread. The login
                // task waits for this thread before it reads BaseApplication.unionid, which stays
                // null when this request fails.
                thread = new Thread(downloadRun);
                thread.start();
            }

            Logger.msg("qq第三方登录openid="+BaseApplication.openid);
            // The Tencent setter takes the expiry as a string, so expires_in is read a second time
            // as a string rather than reusing the int.
            mTencent.setAccessToken(BaseApplication.access_token,((JSONObject) o).getString("expires_in"));
            mTencent.setOpenId(BaseApplication.openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(UiError uiError) {
        Toast.makeText(LoginActivity.this, "登录错误"+uiError.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(LoginActivity.this, "用户取消了登录", Toast.LENGTH_SHORT).show();
    }
};

/**
 * 获取qq用户的UnionID
 */
public Runnable downloadRun = new Runnable() {
    public void run() {
        QQGetUnionid();
    }
};
    /**
     * Holds the UnionID thread so that WeixinLoginAsyTask can join it. It stays null when no QQ
     * authorization has completed in this instance, and the join is then skipped.
     */
    private Thread thread;
    /**
     * 请求获取用户身份唯一标识UnionID
     */
    private void QQGetUnionid(){
        try{

            // The ACCESSTOKEN placeholder in the URL template is replaced with the URL-encoded
            // token, so characters such as '+' or '&' in the token cannot break the query string.
            String url=UConstants.GET_QQ_UNIONID.replace("ACCESSTOKEN",urlEncodeUTF8(BaseApplication.access_token));
            JSONObject jsonObject=null;
            String reply=NetworkManage.getInstance().doGetHttpResponse(url);
            // The reply arrives wrapped as a JSONP call. Removing "callback(" and ");" leaves the
            // bare object that JSONObject can parse.
            reply=reply.replace("callback(","").replace(");","");
            Logger.msg("callback="+reply);

            try {
                jsonObject = new JSONObject(reply);
                // If the reply has no unionid key, the JSONException is caught and unionid keeps
                // its earlier value, which is null after onCreate clears it.
                BaseApplication.unionid=jsonObject.getString("unionid");
                Logger.msg("unionid="+ BaseApplication.unionid);
            }catch (JSONException e){
                e.printStackTrace();
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

        /**
         * Each click compares the view id with ids looked up by resource name, because the layouts
         * come from MResource rather than R. Every pushed view gets this same listener through its
         * setOnClick or setBackOnclik, so their buttons all route back here.
         */
        private View.OnClickListener onclick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register")){
                // tv_register and tv_register_yzm both open the same normal, non-mobile register
                // view.
                register = new RegisterView(LoginActivity.this,loginlistener);
                register.isNormalRegister = true;
                register.isMobileRegister = false;
                pushView2Stack(register.getContentView());
                register.setOnClick(onclick);//页面之间的点击事件
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "btn_forget")){
                forgetPwdView = new ForgetPwdView(LoginActivity.this,loginlistener);
                pushView2Stack(forgetPwdView.getContentView());
                forgetPwdView.setOnClick(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register_yzm")){
                register = new RegisterView(LoginActivity.this,loginlistener);
                register.isNormalRegister = true;
                register.isMobileRegister = false;
                pushView2Stack(register.getContentView());
                register.setOnClick(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "back31")
                    || v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_cut")
                    || v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_back")){
                // Any of the three back ids pops the top view, which returns to whatever view was
                // pushed before it.
                popViewFromStack();
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_aggrement")){
                UserAgreementView userAgreement  = new UserAgreementView(LoginActivity.this);
                pushView2Stack(userAgreement.getContentView());
                userAgreement.setBackOnclik(onclick);
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_privacy")){
                PrivacyAgreementView privacy = new PrivacyAgreementView(LoginActivity.this);
                pushView2Stack(privacy.getContentView());
                privacy.setBackOnclik(onclick);
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_aggrement2")){
                UserAgreementView userAgreement  = new UserAgreementView(LoginActivity.this);
                pushView2Stack(userAgreement.getContentView());
                userAgreement.setBackOnclik(onclick);
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_privacy2")){
                PrivacyAgreementView privacy = new PrivacyAgreementView(LoginActivity.this);
                pushView2Stack(privacy.getContentView());
                privacy.setBackOnclik(onclick);
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_aggrement")){
                UserAgreementView userAgreement  = new UserAgreementView(LoginActivity.this);
                pushView2Stack(userAgreement.getContentView());
                userAgreement.setBackOnclik(onclick);
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_user_privacy")){
                PrivacyAgreementView privacy = new PrivacyAgreementView(LoginActivity.this);
                pushView2Stack(privacy.getContentView());
                privacy.setBackOnclik(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "yijian_user_aggrement")){
                UserAgreementView userAgreement  = new UserAgreementView(LoginActivity.this);
                pushView2Stack(userAgreement.getContentView());
                userAgreement.setBackOnclik(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "iv_login_wechat")){
                // The WeChat and QQ icons only show a toast here. QQ results are handled only in
                // onActivityResult, and WeChat authorization starts only from onResume.
                Toast.makeText(LoginActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
            }
            else if(v.getId() == MResource.getIdByName(LoginActivity.this, "id", "iv_login_qq")){
                Toast.makeText(LoginActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public interface onRegisterBack {
        public void toRegister();
    }
    /**
     * android 6.0 权限检测
     */
    private void permission(){
        // Three outcomes end in the login view: a full grant, a denial that keeps storage, or a
        // return value of 0. Any storage denial finishes the activity instead. Each path first
        // stores device data in WancmsSDKAppService.dm with a type code.
        Logger.msg("权限检查");
        int res=requestRunPermission(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECEIVE_SMS}, new PermissionListener() {
            @Override
            public void onGranted() {
                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
                Logger.msg("已获取所有权限");
                login = new LoginView(LoginActivity.this,loginlistener);
                login.setRegisterOnClick(onclick);
                pushView2Stack(login.getContentView());
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // How many of phone state and storage were denied, from 0 to 2.
                int deniedCount=0;
                for (String permission:deniedPermission){
                    if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
                        deniedCount++;
                    }
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        deniedCount++;
                    }
                    if(permission.equals(Manifest.permission.RECEIVE_SMS)){
                        // A denied SMS permission only clears sms_flag and does not change the
                        // device-data type.
                        WancmsSDKAppService.sms_flag=false;
                    }
                    Logger.msg("被拒绝的权限："+permission);
                }
                //根据被拒绝的手机状态、存储权限确定类型
                int type=1;  //1手机状态和存储均未被拒绝2仅拒绝读取手机状态3手机状态和存储都被拒绝4仅拒绝存储卡权限
                if(deniedCount==2) {
                    type = 3;
                }else if(deniedCount==1){
                    // With exactly one counted denial, the first entry of the list picks the type.
                    // For example, denying only READ_PHONE_STATE gives type 2, and denying only
                    // WRITE_EXTERNAL_STORAGE gives type 4.
                    if(deniedPermission.get(0).equals(Manifest.permission.READ_PHONE_STATE)){
                        type=2;
                    }else {
                        type=4;
                    }
                }
                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, type);
                // Types 3 and 4 both mean storage was refused, so the activity closes. Type 2,
                // phone state only, still shows the login view.
                if(type==3||type==4){
                    Toast.makeText(LoginActivity.this, "您必须同意读取存储卡权限，否则无法进入游戏！", Toast.LENGTH_SHORT).show();
                    finish();//不同意结束
                }else {
                    login = new LoginView(LoginActivity.this, loginlistener);
                    login.setRegisterOnClick(onclick);
                    pushView2Stack(login.getContentView());
                }
            }
        });

        // A return of 0 is handled like a full grant, with type-1 device data and the login view
        // pushed here instead of in the callback.
        if(res==0){
            WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
            login = new LoginView(LoginActivity.this,loginlistener);
            login.setRegisterOnClick(onclick);
            pushView2Stack(login.getContentView());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.msg("登陆获取结果"+requestCode+"  "+resultCode);
        // Result codes 999 and 998 and request code 100 only toast or log, and nothing else
        // depends on them.
        if(resultCode == 999) {
            Toast.makeText(LoginActivity.this, "授权登录", Toast.LENGTH_SHORT).show();
        }
        if(resultCode == 998) {
            Logger.msg("登陆获取结果"+requestCode+"返回"+resultCode);
        }
        if(requestCode == 100) {
            Logger.msg("登陆获取结果"+requestCode+"返回"+resultCode);
        }

        //qq登录
        if(requestCode == 11101){
            // The result goes to the listener first so that the token and openid are set on
            // mTencent before UserInfo reads getQQToken.
            if(resultCode == RESULT_OK){
                //登录成功
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                Tencent.handleResultData(data, listener);

                //QQ授权完成，获取qq用户信息
                UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                //发起请求
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            JSONObject json = (JSONObject) o;

                            // The nickname and the figureurl_qq_2 avatar are kept in
                            // BaseApplication. The login type is set to "qq" before the task
                            // starts, because the task sends it as field "l" and saves it on
                            // success.
                            BaseApplication.nickname=json.getString("nickname");
                            BaseApplication.headimgurl=json.getString("figureurl_qq_2");
                            BaseApplication.loginType = "qq";
                            //将qq登录信息提交到服务器
                            new WeixinLoginAsyTask().execute();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Logger.msg("获取qq用户数据错误");
                    }

                    @Override
                    public void onCancel() {
                        Logger.msg("用户取消获取qq用户数据");
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Once the login view exists, it decides what back does. Before that, the default
        // behaviour finishes the activity.
        if(login != null) {
            login.doBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the login view's isPortrait flag is updated. A change before the login view exists
        // is ignored.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            if(login != null) {
                login.isPortrait = false;
            } else {
                return;
            }

        } else { // 竖屏
            if(login != null) {
                login.isPortrait = true;
            } else {
                return;
            }
        }
    }

    /**
     * 启动消息轮询Service
     */
    private void startMessagePollingService() {

        Intent intent = new Intent(this, MessagePollingService.class);
        startService(intent);
    }

    /**
     * Any exception is caught and the input is returned unchanged. A normal call turns "a b&c"
     * into "a+b%26c".
     */
    public static String urlEncodeUTF8(String str){
        try {
            str = URLEncoder.encode(str,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 设置朝向
     * Build.VERSION_CODES.O 不指定朝向
     */
    private void setDirection(){
        // On API 26 exactly, no orientation is requested (unspecified). Otherwise direction "1"
        // requests landscape and "2" requests portrait. Any other value leaves the orientation
        // alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        if("1".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }else if("2".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    /**
     * activity创建
     * 权限检查
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /**
         * 设置朝向
         */
        setDirection();
        super.onCreate(savedInstanceState);

        // The polling service is started on every creation of this activity, before the permission
        // prompt appears.
        startMessagePollingService();
        /**
         * 申请运行时权限
         */
        permission();

//清空第三方登录信息
        BaseApplication.openid=null;
        // The third-party fields are cleared so that onResume and the login task cannot reuse an
        // openid or token left by an earlier session.
        BaseApplication.unionid=null;
        BaseApplication.access_token=null;
        BaseApplication.expires_in=0;
        BaseApplication.headimgurl=null;
        BaseApplication.loginType=null;
        BaseApplication.nickname=null;
    }

    /**
     * 刷新登录界面，并处理第三方登录的回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.msg("onresume");
        if(login != null) {
            // The result of the install check is discarded. The login view then reloads its stored
            // users each time the activity resumes.
            Util.isAppInstalled(this, UConstants.packageName);
            login.isLoadUserLogin();
        }

        //weixin回调
        if (BaseApplication.openid!=null){
            // == compares references. It matches when loginType holds the same interned literal,
            // such as the "weixin" assigned further down in this method.
            if(BaseApplication.loginType=="weixin"){
                new WeixinLoginAsyTask().execute();
            }
            if (BaseApplication.loginType=="Sina"){
                new WeixinLoginAsyTask().execute();
            }
        }
        /**
         * 判断本地储存的是否为第三方登录
         */

        if (SaveUserInfoManager.getInstance(this).get("LoginType")==null){
            return;
        }else {
            if (SaveUserInfoManager.getInstance(this).get("LoginType").equals("weixin")){
                //直接调起微信授权
                if(api==null){api = WXAPIFactory.createWXAPI(this, UConstants.WX_APP_ID, true);}
                if(!api.isWXAppInstalled()){
                    Toast.makeText(LoginActivity.this,"请安装微信后再进行授权登录！",Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseApplication.loginType="weixin";
                if (index==0){
                    // The app is registered with WeChat before the auth request is sent. The
                    // request asks for the snsapi_userinfo scope, which the later login needs for
                    // the nickname and avatar.
                    api.registerApp(UConstants.WX_APP_ID);
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }
            index++;
        }


    }

    /**
     * 发送内容到服务器进行登陆
     */
    private class WeixinLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private JSONObject jsonstr;

        @Override
        protected ResultCode doInBackground(Void... params) {
            if(BaseApplication.openid != null){
                // Joining the UnionID thread makes sure unionid has been written, or has stayed
                // null after a failure, before it is copied into field "m".
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    jsonstr = new JSONObject();
                    jsonstr.put("g", BaseApplication.openid);
                    jsonstr.put("h", BaseApplication.access_token);
                    jsonstr.put("m", BaseApplication.unionid);//unionid
                    jsonstr.put("i", String.valueOf(BaseApplication.expires_in));
                    jsonstr.put("j", BaseApplication.nickname);
                    jsonstr.put("k", BaseApplication.headimgurl);
                    jsonstr.put("l", BaseApplication.loginType);
                    // The device value, game id, device data, agent id and app id come from
                    // WancmsSDKAppService statics that the SDK set earlier. dm is filled in
                    // permission(), so the task relies on that having run.
                    jsonstr.put("c", String.valueOf(WancmsSDKAppService.dm.device));
                    jsonstr.put("d", WancmsSDKAppService.gameid);
                    jsonstr.put("e", WancmsSDKAppService.dm);
                    jsonstr.put("f", WancmsSDKAppService.agentid);
                    jsonstr.put("x",WancmsSDKAppService.appid);

                } catch (JSONException e) {
                }
            }

            // One server call handles QQ, WeChat and Sina alike. The server tells them apart by
            // the "l" login type field.
            return GetDataImpl.getInstance(LoginActivity.this).WeixinLogin(jsonstr.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null) {
                // Code 1 is success. The login type is saved so that the next resume can
                // re-authorize a WeChat user. The global user and isLogin flag are set, the
                // listener is notified and the activity closes. Any other code is passed to
                // loginError with the server's message.
                if(result.code == 1){
                    userinfo = new WancmsUserInfo();
                    userinfo.username = result.username;
                    SaveUserInfoManager.getInstance(LoginActivity.this).save("LoginType",BaseApplication.loginType);
                    LogincallBack loginback = new LogincallBack();
                    WancmsSDKAppService.userinfo = userinfo;
                    WancmsSDKAppService.isLogin = true;
                    loginback.logintime = result.logintime;
                    loginback.sign = result.sign;
                    loginback.username = result.username;
                    loginlistener.loginSuccess(loginback);//通知登录成功

                    finish();
                } else {
                    LoginErrorMsg errormsg = new LoginErrorMsg(result.code, result.msg);
                    loginlistener.loginError(errormsg);
                    Toast.makeText(LoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    //内部判断qq客户端有没有安装
    public boolean isQQClientAvailable(Context context) {
        // The installed packages are scanned for the two QQ client package names, compared
        // case-insensitively. The method returns true at the first match and false if the list is
        // null or has no match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                Logger.msg("pn = " + pn);
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;

    }
}
