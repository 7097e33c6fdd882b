/*
 * Adapts the shared Platform flow to the WancmsSDKManager SDK: initPlatform builds the manager and
 * its login and logout listeners, shows the floating view, registers a "SwitchAccounts" receiver
 * and reports init success. A logout from the floating view sets isSwitch. The SDK's next login
 * callback then stores sign, logintm and uname and notifies the back-to-login listener instead of
 * logging in. The following loginPlatform or changeAccount call replays those stored values
 * through loginToServer rather than opening the login screen. Payment, exit and role reports hand
 * MPayInfo fields and the role map to the manager. onDestroy unregisters the receiver registered
 * in initPlatform, so init must run first.
 */
package com.aldavio.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.LogoutErrorMsg;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.ui.SignOutDialog;
import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.SDKConstant;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.aldavio.sdk.msdk.utils.app.GameUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuBa extends Platform {
	/**
	 * Assigned only in setBackToLoginListener and called from the login callback while isSwitch is
	 * set.
	 */
	private SIMResultListener logoutListener;
	private String	 extra_param = "";
	public WancmsSDKManager wancmssdkmanager;
	private OnLoginListener onLoginListener;
	private OnLogoutListener onlogoutlistener;
	private boolean islogout = false;
	private boolean isLogin = false;
	/**
	 * True from a floating-view logout until the next loginPlatform or changeAccount call consumes
	 * it.
	 */
	private boolean isSwitch=false;
	public SdklBroadcastReceiver switchAccountReceiver;
	/**
	 * Credentials kept from the login that follows a logout, for the next login call to replay;
	 * logintm starts at 0.
	 */
	private String sign="";
	private long logintm=0;
	private String uname="";
	public SuBa(Context context, InitParams params, SIMResultListener listener) {
		super(context, params, listener);
	}

	@Override
	protected void initPlatform() {
		
		LogUtil.w("乐澄-SDK初始化");
		wancmssdkmanager = WancmsSDKManager.getInstance(context);
		// A successful logout only raises isSwitch, so the app learns of it through the next SDK
		// login callback.
		onlogoutlistener = new OnLogoutListener() {
			@Override
			public void logoutSuccess(LogoutcallBack logoutcallBack) {
				isSwitch=true;
			}

			@Override
			public void logoutError(LogoutErrorMsg logoutErrorMsg) {
			}
		};
		onLoginListener = new OnLoginListener() {
			@Override
			public void loginSuccess(LogincallBack logincallback) {

				// After a logout the credentials are stored and only the back-to-login listener
				// hears of it. Otherwise they go straight to loginToServer and the floating view
				// is shown again.
				if(SuBa.this.isSwitch){
					sign=logincallback.sign;
					logintm=logincallback.logintime;
					uname=logincallback.username;
					logoutListener.onSuccess(new Bundle());
				}else{
					LogUtil.w("登录成功" + "\nlogintime:" + logincallback.logintime + " username:" + logincallback.username
							);
					loginToServer(logincallback.sign,logincallback.logintime,logincallback.username);
							wancmssdkmanager.showFloatView(onlogoutlistener, (Activity) context);
				}
			}

			@Override
			public void loginError(LoginErrorMsg errorMsg) {
				// Every SDK login error is reported as code 203, with the error object's string
				// form as the message.
				loginListener.onFail(203,String.valueOf(errorMsg));
			}
		};

		// The floating view is shown here before any login, with the same logout listener that is
		// used after login.
		wancmssdkmanager.showFloatView(onlogoutlistener, (Activity) context);
		switchAccountReceiver=new SdklBroadcastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		// The receiver only gets broadcasts whose action is exactly this string.
		intentFilter.addAction("SwitchAccounts");
		((Activity) context).registerReceiver(switchAccountReceiver,intentFilter);
		// Init success is reported synchronously, without waiting for any SDK callback.
		initListener.onSuccess(new Bundle());
		
	}
	/**
	 * Packs the three values into a JSON object keyed sign, logintime and username, with logintime
	 * 12345 sent as "12345". It posts the work to the context Activity's UI thread before calling
	 * loginSuccessCallback with the current loginListener.
	 */
	private void loginToServer(final String sign, final long tm, final String username) {
		
				((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				HashMap<String, String> map = new HashMap<>();
				map.put("sign", sign);
				map.put("logintime", tm + "");
				map.put("username", username);
				String pdataLogin = GameUtils.mapToJson(map);
				loginSuccessCallback(context, pdataLogin, loginListener, new MLoginListener() {
					@Override
					public void data(String data, String uinfo) {
					}
				});


			}
		});


	}
	@Override
	protected void loginPlatform(SIMResultListener listener) {
		loginListener=listener;
		LogUtil.w("---------------->开始调用乐澄-SDK的登录");
		// The flag is cleared after the replay, so the call after this one shows the SDK login
		// screen again.
		if(isSwitch){
			loginToServer(sign,logintm,uname);
			isSwitch=false;
		}else{
			wancmssdkmanager.showLogin(context,true, onLoginListener);
		}
	}
	@Override
	public void changeAccount(Context context, SIMResultListener listener) {
		super.changeAccount(context, listener);
		loginListener = listener;
		if(isSwitch){
			loginToServer(sign,logintm,uname);
			isSwitch=false;
		}else{
			// Same flow as loginPlatform, except that showLogin gets false as its second argument.
			wancmssdkmanager.showLogin(context, false,onLoginListener);
		}
	}

	@Override
	protected void payPlatform(Context context, MPayInfo mPayInfo, String data, SIMResultListener listener) {

		LogUtil.w("乐澄-快打支付" + mPayInfo.getDmoney());
		String roleid=mPayInfo.getDrid();
		// The cast drops any fraction, so a money value of 6.5 is sent as the string "6".
		int price=(int)mPayInfo.getDmoney();
		String serverid=mPayInfo.getDsid();
		String productname=mPayInfo.getProductName();
		String productdesc=mPayInfo.getProductDesc();
				String gameorderid=mPayInfo.getMoid();

		wancmssdkmanager.showPay(context,roleid,price+"", serverid,productname, productdesc,gameorderid, new OnPaymentListener() {
			@Override
			public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
				listener.onSuccess(new Bundle());
			}

			@Override
			public void paymentError(PaymentErrorMsg errorMsg) {
				LogUtil.w("充值失败：code:" + errorMsg.code + "  ErrorMsg:" + errorMsg.msg + "  预充值的金额：" + errorMsg.money);
				// Payment failures use the same 203 code as login failures, with the SDK's
				// message.
				listener.onFail(203,errorMsg.msg);
			}
		});
	}


	@Override
	public void pay(Context context, MPayInfo mPayInfo, SIMResultListener listener) {
		super.pay(context, mPayInfo, listener);
	}
	@Override
	public void exit(Context context, SIMResultListener listener) {
		super.exit(context, listener);
		// The listener only hears success, when the user chooses quit in the SDK dialog; closing
		// the dialog any other way reports nothing.
		wancmssdkmanager.showdialog(context, new SignOutDialog.OnQuitAppListener() {
			@Override
			public void quitApp() {
				listener.onSuccess(new Bundle());
			}
		});
	}

	@Override
	public void showWebDialog(String content) {

	}

	@Override
	public void showPersonalDialog(Context context) {

	}

	@Override
	public void setContext(Context context) {
	}

	@Override
	public void onDestroy() {
		((Activity)context).unregisterReceiver(switchAccountReceiver);
		// Cleared after unregistering, because unregistering the same receiver a second time would
		// throw IllegalArgumentException.
		switchAccountReceiver=null;
		super.onDestroy();
		LogUtil.w("SUNYOUSDK--> onDestroy");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.w("SUNYOUSDK--> onResume");
		// When the service flag is off, it is turned on just long enough to show and then remove
		// the floating view, and then restored to false.
		if(WancmsSDKAppService.isopenfloat){
			if(wancmssdkmanager!=null){
				wancmssdkmanager.showFloatView(onlogoutlistener, (Activity) context);
			}
		}else{
			WancmsSDKAppService.isopenfloat=true;
			if(wancmssdkmanager!=null){
				wancmssdkmanager.showFloatView(onlogoutlistener, (Activity) context);
				wancmssdkmanager.removeFloatView();
			}
			WancmsSDKAppService.isopenfloat=false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.w("SUNYOUSDK--> onStop");
		if(wancmssdkmanager!=null) {
			// Each stop removes the floating view and onResume puts it back.
			wancmssdkmanager.removeFloatView();
		}
	}
	@Override
	public void setBackToLoginListener(SIMResultListener listener) {
		super.setBackToLoginListener(listener);
		logoutListener = listener;
	}

	@Override
	public void setSwitchAccountListener(SIMResultListener listener) {
		super.setSwitchAccountListener(listener);
	}

	@Override
	public void enterGameInfo(HashMap<String, String> hashMap) {
		// HashMap.get returns null for any missing key, and these values are passed on to the SDK
		// as they are.
		String gserver_id=hashMap.get(SDKConstant.SUBMIT_SERVER_ID);
		String gserver_name=hashMap.get(SDKConstant.SUBMIT_SERVER_NAME);
		String grole_id=hashMap.get(SDKConstant.SUBMIT_ROLE_ID);
		String grole_name=hashMap.get(SDKConstant.SUBMIT_ROLE_NAME);
		String grole_level=hashMap.get(SDKConstant.SUBMIT_ROLE_LEVEL);
		//下列非必填
		String total_money=hashMap.get(SDKConstant.SUBMIT_BALANCE);
		String vip_level =hashMap.get(SDKConstant.SUBMIT_VIP);
		String union_name =hashMap.get(SDKConstant.SUBMIT_PARTYNAME);
		String ctime =hashMap.get(SDKConstant.SUBMIT_TIME_CREATE);
		String grade_ctime =hashMap.get(SDKConstant.SUBMIT_TIME_LEVELUP);

		if (TextUtils.isEmpty(vip_level)){
		}
		if (TextUtils.isEmpty(union_name)) {
		}
		if (TextUtils.isEmpty(ctime)){
		}
		if (TextUtils.isEmpty(grade_ctime)){
		}

		try {
			JSONObject json  = new JSONObject();
			// The extra payload is always {"ext":"ext"}; the optional fields read above are not
			// sent.
			json.put("ext","ext");
			wancmssdkmanager.setRoleDate(context,grole_id,grole_name,grole_level,gserver_id,gserver_name,json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
