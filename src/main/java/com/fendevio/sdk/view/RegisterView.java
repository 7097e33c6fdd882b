/*
 * Builds and drives the SDK registration screen, which has an account form, a phone form with an
 * SMS code, and a one-key panel that pre-fills a server-generated account name. Every click goes
 * through onClick, which checks the input, copies it into the shared userinfo object and starts an
 * AsyncTask. A successful registration chains through login, checkOpenBind, getLoginNoticeBoard,
 * getNoticeBoard and showRegisterDialog, and each step starts the next one from onPostExecute. The
 * activity and login listener sit in static fields so other classes in the package can finish the
 * activity and hand off to TrumpetActivity.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterView extends BaseView{

	private EditText et_username,et_pwd;
	private TextView tv_cut;
	private TextView tv_user_aggrement;
	private TextView tv_user_privacy;
	private TextView tv_logo;
	private ImageView iv_agree, iv_user, iv_pwdisshow;
	private Button btn_game_in,btn_get_identifycode;
	private TextView normal_register;
	private EditText et_normal_account;
	private Button btn_get_suiji;
	/**
	 * Values for flag. flag holds the mode the toggle link switches into next, not the mode
	 * currently shown.
	 */
	private static final int INTO_NORMAL=0;
	private static final int INTO_PHONE=1;
	private RelativeLayout rl_username;
	private ImageView back31;
	private String uname="";
	private boolean is_pwdshow=false;
	/**
	 * Static so NoticeMsgChangeTaskTwo and NoticeCancelListenerTwo can reach it; each new
	 * RegisterView overwrites it.
	 */
	public static FragmentActivity acontext;
	/**
	 * Set true only by a successful phone registration in this class.
	 */
	public static boolean REGISTER_FIRST=false;
	private boolean isAgree=true;
	/**
	 * Static copy of the last registered password, written by RegisterAsyTask and
	 * MobileRegisterAsyTask and read by showRegisterDialog.
	 */
	public static String pwd;
	public boolean isNormalRegister=false;
	/**
	 * Static copy of the last registered or one-key account name; showRegisterDialog passes it to
	 * RegisterDialog.
	 */
	public static  String username;
	public static boolean isSelfRegister=false;
	/**
	 * Static, so it outlives this instance; it picks the phone branch in onClick and suppresses
	 * the dialog in showRegisterDialog.
	 */
	public static boolean isMobileRegister=false;
	public int flag=1;
	private RelativeLayout rl_login;
	private RelativeLayout rl_yijianzhuce;
	private EditText edit_password;
	private Button yijian_sure;
	private ImageView yijian_back,yijian_agree;
	private TextView yijian_user_aggrement,yijian_qiehuan;
	private TextView text_yijian;
	public boolean isGoNormal=false;
	private boolean isyijianAgree=true;
	/**
	 * Request state shared by every task. initData creates it and onClick fills it, and each task
	 * reads it when doInBackground runs, so later edits before that point are also sent.
	 */
	private WancmsUserInfo userinfo;
	static OnLoginListener loginListener;  //登录回调
	/**
	 * Inflates the layout, finds views by resource name through MResource and routes their clicks
	 * to this view's onClick. initData runs before any click can happen, so userinfo exists for
	 * the first task.
	 */
	public RegisterView(final FragmentActivity acontext, OnLoginListener loginListener){
		super();
		RegisterView.acontext = acontext;
		this.inflater= (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RegisterView.loginListener = loginListener;
		this.content_view =inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_register"), null);
				initData();
				yijian_user_aggrement=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_user_aggrement"));
				yijian_user_aggrement.setOnClickListener(this);
				yijian_agree=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_agree"));
				yijian_agree.setOnClickListener(this);
				text_yijian=content_view.findViewById(MResource.getIdByName(acontext, "id", "text_yijian"));
				text_yijian.setOnClickListener(this);
				rl_login=content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));
				rl_yijianzhuce=content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_yijianzhuce"));
				edit_password=content_view.findViewById(MResource.getIdByName(acontext, "id", "edit_password"));
				yijian_sure=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_sure"));
				yijian_qiehuan=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_qiehuan"));
				yijian_qiehuan.setOnClickListener(this);
				yijian_back=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_back"));
				yijian_back.setOnClickListener(this);
				yijian_sure.setOnClickListener(this);
		et_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
		et_pwd = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
		tv_cut = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_cut"));
		tv_user_aggrement = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement"));
		tv_user_privacy = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy"));
		tv_logo = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_logo"));
		iv_agree = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree"));
		iv_user = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_user"));
		iv_pwdisshow = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));
		btn_game_in = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_game_in"));
		btn_get_identifycode = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
		btn_get_suiji = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_suiji"));
		normal_register = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_normalregister"));
		et_normal_account = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_normal_account"));
		rl_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_username"));
		back31 = content_view.findViewById(MResource.getIdByName(acontext, "id", "back31"));
		normal_register.setOnClickListener(this);
		normal_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_game_in.setOnClickListener(this);
		tv_user_aggrement.setOnClickListener(this);
		tv_user_privacy.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		iv_pwdisshow.setOnClickListener(this);
		btn_get_identifycode.setOnClickListener(this);
		btn_get_suiji.setOnClickListener(this);
		et_username.setText(uname);
		// Starts in account mode. This sets flag to INTO_PHONE, so the first tap on the toggle
		// link switches to phone mode.
		intoNormalRegister();
		checkHorizontalAndVertical();
	}
	/**
	 * Asks the server for a generated account from device info; UserOneKeyRegisterTask then writes
	 * the name into et_username for the one-key panel.
	 */
	public void oneKeyRegister(){
		if (userinfo == null) {
			initData();
		}
		new UserOneKeyRegisterTask().execute();
	}

	@Override
	public View getContentView(){
		return this.content_view;
	}

	/**
	 * Picks the panel widths from the current orientation; setLoginLayoutWidth holds the ratios.
	 */
	private void checkHorizontalAndVertical() {
		int ori = acontext.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setLoginLayoutWidth(true);
		} else {
			setLoginLayoutWidth(false);
		}
	}

	/**
	 * Sends the real name and ID number for result.username. On code "1" it closes the dialog and
	 * continues to getLoginNoticeBoard. Any other code shows the server message and leaves the
	 * dialog open for another try. A null response does nothing, so the flow stops there.
	 */
	private void bindVerified(final ResultCode result, final String realname, final String idcard, final RealNameDialog realNameDialog, final String isForce) {
		new AsyncTask<Void,Void, BaseResult>(){
			@SuppressLint("WrongThread")
			@Override
			protected BaseResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(acontext)
						.bindVerified(result.username,realname,idcard);
			}
			@Override
			protected void onPostExecute(BaseResult baseResult) {
				super.onPostExecute(baseResult);
				if (baseResult != null ) {
					if( "1".equals(baseResult.getCode())){
						realNameDialog.dismissDialog();
						getLoginNoticeBoard(result);
					}else {
						Toast.makeText(acontext, baseResult.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}

	/**
	 * Asks whether this account needs real-name binding. When is_need is "1" it shows
	 * RealNameDialog with is_force in its arguments: submit goes to bindVerified, and cancel
	 * continues to getLoginNoticeBoard. Any other value continues at once. A null response ends
	 * the flow with no message.
	 */
	private void checkOpenBind(final ResultCode result) {
		new AsyncTask<Void,Void, VerifiedResult>(){

			@SuppressLint("WrongThread")
			@Override
			protected VerifiedResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(acontext)
						.checkOpenBind(result.username);
			}
			@Override
			protected void onPostExecute(VerifiedResult verifiedResult) {
				super.onPostExecute(verifiedResult);
				if (verifiedResult != null ) {
					if( "1".equals(verifiedResult.getIs_need())){
						final RealNameDialog realNameDialog = new RealNameDialog();
						Bundle bundle = new Bundle();
						bundle.putString("isForce", verifiedResult.getIs_force());
						realNameDialog.setArguments(bundle);
						realNameDialog.show(acontext.getSupportFragmentManager(), FloatDialogFragment.class.getName());
						realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {

							@Override
							public void submit(String realname, String idcard) {
								bindVerified(result,realname,idcard,realNameDialog,verifiedResult.getIs_force());
							}

							@Override
							public void cancel() {
								getLoginNoticeBoard(result);
							}
						});
					}else {
						getLoginNoticeBoard(result);
					}
				}
			}
		}.execute();
	}

	//登录公告
	private void getLoginNoticeBoard(final ResultCode result){
		// When rz equals "1", an identity dialog must be passed or cancelled before the notice.
		// Otherwise the flow goes straight to getNoticeBoard.
		if (result.rz.equals("1")){
			final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
			identifyDialog.setCanceledOnTouchOutside(false);
			identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) ;
			identifyDialog.setView(new EditText(acontext));
			identifyDialog.show();
			// The keyboard is opened 200 ms after show, once the dialog is on screen; the timer
			// cancels itself after its one run.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					identifyDialog.showKeyboard();
					timer.cancel();
				}
			},200);
			identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
				@Override
				public void doBind(final String username,final String id) {
					// Both fields must be non-empty before the identify request is sent; each
					// missing field gets its own toast.
					if (username.equals("")){
						Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
					}else if (id.equals("")){
						Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
					}else {
						new AsyncTask<Void, Void, ResultCode>() {
							@SuppressLint("WrongThread")
							@Override
							protected ResultCode doInBackground(Void... params) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("i", WancmsSDKAppService.userinfo.username);
									jsonObject.put("r", username);
									jsonObject.put("id",id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return GetDataImpl.getInstance(acontext).identify(jsonObject.toString());
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								// Success, like cancel, moves on to getNoticeBoard. A failure
								// keeps the dialog open so the user can retry.
								if (result != null && result.code == 1) {
									identifyDialog.dismiss();
									getNoticeBoard();
								}else {
									Toast.makeText(acontext, "认证失败", Toast.LENGTH_SHORT).show();
								}
							}
						}.execute();
					}
				}

				@Override
				public void doCancel() {
					identifyDialog.dismiss();
					getNoticeBoard();
				}
			});
			}else {
			getNoticeBoard();
		}
	}

	/**
	 * Fetches the game's notice using gameid and agentid. result.msg carries a JSON string. When
	 * its "tt" is 1, the notice is shown and its cancel button goes through
	 * NoticeCancelListenerTwo. In every other case showRegisterDialog ends the flow. A
	 * JSONException while parsing is only logged, and nothing further runs.
	 */
	@SuppressLint("StaticFieldLeak")
	private void getNoticeBoard() {
		new AsyncTask<Void, Void, ResultCode>() {

			@SuppressLint("WrongThread")
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("c", WancmsSDKAppService.gameid);
					jsonObject.put("b", WancmsSDKAppService.agentid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(acontext).getNoticeBoard(jsonObject.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				if (result != null && result.code == 1) {
					try {
						JSONObject jsonObject = new JSONObject(result.msg);
						if (jsonObject.getInt("tt") == 1) {
							NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
							Bundle bundle = new Bundle();
							bundle.putString("title",jsonObject.getString("tit"));
							bundle.putString("content",jsonObject.getString("cont"));
							bundle.putString("bt1btn",jsonObject.getString("baoc"));
							bundle.putString("bt2btn","去登录");
							noticeBoardFragment.setArguments(bundle);
							// Not cancelable, so the user has to leave through the fragment's
							// button, which runs NoticeCancelListenerTwo.doCancel.
							noticeBoardFragment.setCancelable(false);
							noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
							noticeBoardFragment.setClicklistener(new NoticeCancelListenerTwo(noticeBoardFragment,jsonObject));
						}else {
							showRegisterDialog(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showRegisterDialog(result);
				}
			}
		}.execute();
	}

	/**
	 * Logs in with the credentials in userinfo. flag is the auto-login switch: when true,
	 * onPostExecute does nothing.
	 */
	public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

		private boolean flag;
		
		public UserLoginAsyTask(boolean flag){
			this.flag = flag;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Puts VerifyDevice.verify's result into userinfo before buildJson, so the request
			// carries it.
			userinfo.simulator = VerifyDevice.verify(acontext);
			JSONObject obj = userinfo.buildJson(acontext);
			return GetDataImpl.getInstance(acontext).login(obj.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if(!flag){	
				// 自动登陆时，不需要关闭
				if (!DialogUtil.isShowing()) {
					// If the progress dialog was closed while the request ran, the result is
					// dropped with no callback.
					return;
				}
				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && result.code == 1) {
					// The saved entry uses the server's returned username and password, not the
					// typed ones; any existing entry under that name is deleted first.
					if (UserLoginInfoDao.getInstance(acontext)
							.findUserLoginInfoByName(result.username)) {
						UserLoginInfoDao.getInstance(acontext)
								.deleteUserLoginByName(result.username);
					}
					UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(
							result.username, result.password);
					// Publishes the user and the server-supplied settings globally before the
					// real-name step; getLoginNoticeBoard and url read
					// WancmsSDKAppService.userinfo later.
					WancmsSDKAppService.userinfo = userinfo;
					WancmsSDKAppService.serverid=result.serverid;			
					LoginMsgConfig.MAIN_URL=result.sdk_url;
					WancmsSDKAppService.isopenfloat=true;
					checkOpenBind(result);
				}else{
					// A null result is reported as code 0 with a fixed fallback message, both to
					// the login listener and as a toast.
					int code = result != null ? result.code : 0;
					String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
					LoginErrorMsg loginErrorMsg = new LoginErrorMsg(code, msg);
					loginListener.loginError(loginErrorMsg);
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
				}
		}
	}

	/**
	 * Requests a generated account name and puts it into the account field. A code other than 1
	 * shows the server message, or "参数错误" when that is null.
	 */
	private class SuijiTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			return GetDataImpl.getInstance(acontext).suijiRegister();
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String msg="";
			if(result!=null ){
				if(result.code==1){
					et_normal_account.setText(result.username);
				}else{
					msg = result.msg != null ? result.msg : "参数错误";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Requests an SMS code for the phone that onClick has just copied into userinfo. On code 1 the
	 * button becomes a countdown of 60000 ms ticking every 1000 ms, that is 60 steps.
	 */
	private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject obj = userinfo.buildIdentifyJson();
			return GetDataImpl.getInstance(acontext).getIdentifyCode(obj.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			Toast toast = null;
			if(result != null && result.code==1){
				CountDownTimerUtils timer = new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000);
				timer.start();
				toast = Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT);
			}else{
				String msg = result != null && result.msg != null ? result.msg : "参数错误";
				toast = Toast.makeText(acontext, msg, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * Handles clicks by view id through independent if blocks. Each validation failure shows a
	 * toast and returns before any task starts, and later blocks are skipped.
	 */
	@Override
	public void onClick(View v) {
		// Toggles the one-key panel's own agreement flag and swaps its checkbox drawable.
		if(v.getId() == yijian_agree.getId()){
			//同意协议
			if(isyijianAgree){
				isyijianAgree=false;
				yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_corner_square"));
			}else {
				isyijianAgree=true;
				yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_crossout"));
			}
		}
		
		if (v.getId() == yijian_back.getId()) {
			acontext.finish();
		}
		if (v.getId() == btn_get_suiji.getId()) {
			new SuijiTask().execute();
		}
		if (v.getId() == text_yijian.getId()) {
			rl_login.setVisibility(View.GONE);
			oneKeyRegister();
			rl_yijianzhuce.setVisibility(View.VISIBLE);
		}
		if (v.getId() == yijian_qiehuan.getId()) {
			rl_login.setVisibility(View.VISIBLE);
			et_normal_account.setText("");
			et_username.setText("");
			rl_yijianzhuce.setVisibility(View.GONE);
		}
		// One-key panel submit: the account comes from et_username, which UserOneKeyRegisterTask
		// pre-fills, and the password from edit_password. Both agreement flags must be set,
		// isAgree from the main form and isyijianAgree from this panel.
		if (v.getId() == yijian_sure.getId()) {
			username =et_username.getText().toString().trim();
			userinfo.username = username;
			if (!isAgree) {
				Toast.makeText(acontext, "请勾选用户协议和隐私政策!", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(username)) {
				Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			String pwd = edit_password.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// Rejects any CJK ideograph in U+4E00 to U+9FA5, while symbols still pass. "abc123"
			// passes, "abc" fails on length, and "密码1234" has 6 characters but fails on the
			// ideographs.
			Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
			if (pwd.length() < 6 || pwd.length() > 12 || p.matcher(pwd).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}

			if (pwd.length() < 6 || pwd.length() > 12 || p.matcher(pwd).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isyijianAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
				return;
			}

			userinfo.password =pwd;
			DialogUtil.showDialog(acontext, "正在注册帐号...");
			new RegisterAsyTask().execute();
		}
		// btn_game_in is matched by looking up its resource id again, not through the field.
		if (v.getId()== MResource.getIdByName(acontext, "id", "btn_game_in")) {
			if (!isAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
				return;
			}

			String username = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
			// Not phone mode. In account mode the name comes from et_normal_account, otherwise
			// from et_username. Name and password each need 6 to 12 characters with no ideographs,
			// so "user1" (5 characters) is rejected.
			if (!isMobileRegister) {
				if (isNormalRegister) {
					username = et_normal_account.getText().toString().trim();
				}
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (username.length() < 6 || username.length() > 12 || p.matcher(username).find()) {
					Toast.makeText(acontext, "账号只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (pwd.length() < 6 || pwd.length() > 12 ||p.matcher(pwd).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Recreates userinfo if it is missing, so the assignments below have a target.
				if (userinfo == null) {
					initData();
				}
				//用于用户输入的账号
				if(isNormalRegister && et_normal_account.getText().toString().trim()!=""){
					userinfo.username=et_normal_account.getText().toString().trim();
				}else{
					userinfo.username=username;
				}
				
				userinfo.password=pwd;
				DialogUtil.showDialog(acontext, "正在注册帐号...");
				new RegisterAsyTask().execute();
			} else {
				// Phone mode: et_username holds the phone number and et_normal_account holds the
				// SMS code. Only emptiness is checked for the phone here; its 11-character check
				// happens when the code is requested.
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_normal_account.getText().toString().trim())) {
					Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				} else if (pwd.length() < 6 || pwd.length() > 12 || p.matcher(pwd).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
					return;
				} else {
					userinfo.username = username;
					userinfo.password = pwd;
					userinfo.identifycode = et_normal_account.getText().toString().trim();

					DialogUtil.showDialog(acontext, "正在注册帐号...");
					new MobileRegisterAsyTask().execute();
				}
			}
		}
		// isAgree gates both the main register button and the one-key submit.
		if (iv_agree != null && iv_agree.getId() == v.getId()) {
			if (isAgree) {
				isAgree = false;
				iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
			} else {
				isAgree = true;
				iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
			}
		}
		// Switches et_pwd between hidden and visible password input, then puts the cursor back at
		// the end of the text.
		if (iv_pwdisshow != null && v.getId() ==iv_pwdisshow.getId()) {
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_close"));
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_open"));
				is_pwdshow = true;
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			Editable editable = et_pwd.getText();
			Selection.setSelection(editable, editable.length());
		}
		
		// Each tap runs the mode named by flag, and that mode sets flag to the other one, so taps
		// alternate between account and phone registration.
		if (normal_register != null && normal_register.getId() == v.getId()) {
			et_username.setText("");
			switch (flag) {
			case INTO_NORMAL:
				intoNormalRegister();
				break;
			case INTO_PHONE:
				intoPhoneRegister();
				break;

			default:
				break;
			}
		}
		
		// Needs the SMS permission flag and an 11-character phone number; only the length is
		// checked, not the digits. The number is copied into both userinfo.username and
		// userinfo.phone before the request.
		if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
			if (!WancmsSDKAppService.sms_flag) {
				Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (et_username.getText() == null || et_username.getText().toString().length() != 11) {
				Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
				return;
			}
			userinfo.username = et_username.getText().toString();
			userinfo.phone = et_username.getText().toString();
			new GetIdentifyCodeTask().execute();

		}
	}

	
	/**
	 * Registers with phone, code and password. On code 1 it marks a first, self registration and
	 * logs in with the credentials the server returns.
	 */
	private class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject obj = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext).mobileRegister(obj.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String msg="";
			if(result!=null ){
				// Code -7 shows this toast and then, because it is not 1, the server message too.
				if (result.code==-7){
					Toast.makeText(acontext, "此手机号已经注册过!", Toast.LENGTH_SHORT).show();
				}
				if(result.code==1){
					REGISTER_FIRST=true;
					isSelfRegister=true;
					username=result.username;
					pwd=result.password;
					login(username, pwd,false);
				}else{
					msg = result.msg;
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches a generated account for the one-key panel. On code 1 the name goes into et_username,
	 * userinfo and uname; failures are silent.
	 */
	private class UserOneKeyRegisterTask extends AsyncTask<Void, Void, ResultCode> {

		public LoginActivity.onRegisterBack onRegisterBack;

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject obj = userinfo.deviceInfoToJson();
			return GetDataImpl.getInstance(acontext).UserOneKeyRegister(obj.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && result.code == 1) {
				et_username.setText(result.username);
				userinfo.username = result.username;
				uname = result.username;		
			}
		}
	}
	
	/**
	 * Registers from the account form. On success it stores the returned credentials in the static
	 * fields and logs in with isAutoLogin false, so UserLoginAsyTask goes on to checkOpenBind.
	 */
	private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject obj = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext).register(obj.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String msg="";
			if(result!=null ){
				if(result.code==1){
					isSelfRegister=true;
					username=result.username;
					pwd=result.password;
					login(username, pwd,false);
				}else{
					msg = result.msg != null ? result.msg : "参数错误";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	//初始化一些常变的参数，如后台带的参数
	private void initData() {
		// Starts a fresh userinfo. The saved "imei" value is used when one is stored, otherwise
		// the value from WancmsSDKAppService.dm.
		userinfo = new WancmsUserInfo();
		userinfo.imeil = SaveUserInfoManager.getInstance(acontext).get("imei").equals("") ? 
				WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(acontext).get("imei");
		userinfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
		userinfo.agent = WancmsSDKAppService.agentid;
	}

	/** 设置手机登录和账号登录点击事件的监听器 */
	public void setOnClick(View.OnClickListener listener) {
		// These replace the listeners set in the constructor for tv_user_aggrement,
		// tv_user_privacy and yijian_user_aggrement, so those clicks no longer reach this class's
		// onClick.
		tv_cut.setOnClickListener(listener);
		tv_user_aggrement.setOnClickListener(listener);
		yijian_user_aggrement.setOnClickListener(listener);
		tv_user_privacy.setOnClickListener(listener);
		back31.setOnClickListener(listener);
	}
	
	/**
	 * Shows only the account field and hides the phone row. It clears the inputs and sets the mode
	 * flags, and flag then points at phone mode for the next toggle.
	 */
	private void intoNormalRegister() {
				
		et_normal_account.setVisibility(View.VISIBLE);
		btn_get_identifycode.setVisibility(View.GONE);
		
		et_normal_account.setHint("请输入账号");
		rl_username.setVisibility(View.GONE);
		et_normal_account.setText("");
		et_pwd.setText("");
		tv_logo.setText("账号注册");
		normal_register.setText("手机账号注册");
		et_normal_account.requestFocus();
		isNormalRegister=true;//账号模式登录
		isMobileRegister=false;
		flag=INTO_PHONE;
	}
	
	/**
	 * Reuses et_normal_account as the SMS-code field, shows the phone row and the code button,
	 * clears all inputs, and points flag back at account mode.
	 */
	private void intoPhoneRegister() {
				isNormalRegister=false;//手机模式登录
				isMobileRegister=true;
				btn_get_identifycode.setVisibility(View.VISIBLE);
				et_normal_account.setVisibility(View.VISIBLE);
				et_normal_account.setHint("请输入验证码");
				et_normal_account.setText("");
				et_pwd.setText("");
				rl_username.setVisibility(View.VISIBLE);
				rl_username.requestFocus();
				tv_logo.setText("手机注册");
				normal_register.setText("账号注册 ");
				et_username.setText("");
				flag=INTO_NORMAL;
	}

	/**
	 * Overwrites the credentials in userinfo, then shows the progress dialog that UserLoginAsyTask
	 * checks. With isAutoLogin false, the result is dropped if that dialog was closed in the
	 * meantime.
	 */
	public void login(String username, String pwd, boolean isAutoLogin) {
		userinfo.username = username;
		userinfo.password = pwd;
		DialogUtil.showDialog(acontext, "正在登录...");
		new UserLoginAsyTask(isAutoLogin).execute();
	}

	private void showRegisterDialog(ResultCode result) {
		// The dialog is skipped in phone mode or once "IsShowDialog" is saved as "不再提示". Every
		// path finishes the activity and starts TrumpetActivity with loginListener. doBind also
		// opens the user-center page, and doConfirm saves that value so later calls skip the
		// dialog.
		if (!isMobileRegister && !SaveUserInfoManager.getInstance(acontext).get("IsShowDialog").equals("不再提示")){
			final RegisterDialog registerDialog = new RegisterDialog(RegisterView.acontext,username,pwd,1);
			registerDialog.setCanceledOnTouchOutside(false);
			registerDialog.show();
			registerDialog.setClicklistener(new RegisterDialog.ClickListenerInterface() {
				@Override
				public void doBind() {
					registerDialog.dismiss();
					TrumpetActivity.setListener(loginListener);
					TrumpetActivity.startSelf(acontext);
					// The user-center page is opened from acontext before finish, using url's
					// signed query.
					web("用户中心", url(UConstants.getInstance().getURLFloatUSER()));

					acontext.finish();
				}

				@Override
				public void doCancel() {
					registerDialog.dismiss();
					acontext.finish();
					TrumpetActivity.setListener(loginListener);
					TrumpetActivity.startSelf(acontext);
				}

				@Override
				public void doConfirm() {
					SaveUserInfoManager.getInstance(RegisterView.acontext).save("IsShowDialog","不再提示");
					registerDialog.dismiss();
					acontext.finish();
					TrumpetActivity.setListener(loginListener);
					TrumpetActivity.startSelf(acontext);
				}
			});
		}else{
			acontext.finish();
			TrumpetActivity.setListener(loginListener);
			TrumpetActivity.startSelf(acontext);
		}
	}

	/**
	 * Integer math multiplies before dividing. A 1920-px landscape width gives rl_login 960 and
	 * rl_yijianzhuce 768. In portrait, 1081 px gives 4324/5 = 864 for both. The method returns
	 * early only when rl_login is null.
	 */
	public void setLoginLayoutWidth(boolean isLandscape){
		if(rl_login == null)
			return ;
		int winWidth = acontext.getResources().getDisplayMetrics().widthPixels;
		if(isLandscape){
			//横屏时设置宽度为屏幕的 一半
			rl_login.getLayoutParams().width = winWidth*1/2;
			rl_yijianzhuce.getLayoutParams().width=winWidth*2/5;
		}else{
			//竖屏时设置宽度为屏幕的 4/5
			rl_login.getLayoutParams().width = winWidth*4/5;
			rl_yijianzhuce.getLayoutParams().width=winWidth*4/5;
		}
		
	}

	/**
	 * Builds a signed link. logintime is the millisecond clock string with its last three digits
	 * dropped, which gives whole seconds. sign is the MD5 of username, the app key in the string,
	 * and logintime, and the query carries gameid, username, logintime and sign.
	 */
	public String url(String str) {
		String t = String.valueOf(System.currentTimeMillis());
		String logintime = t.substring(0, t.length() - 3);
		String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=APP_KEY_PLACEHOLDER&logintime=" + logintime);
		String url = str + "?gameid=" + WancmsSDKAppService.gameid + "&username=" + WancmsSDKAppService.userinfo.username + "&logintime=" + logintime + "&sign=" + sign;
		return url;
	}

	/**
	 * Opens FloatWebActivity with the URL and a title extra; the new-task flag is set on the
	 * intent before starting it from acontext.
	 */
	public void web(String title, String url) {
		Intent intent = new Intent(acontext, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title_general_purpose",title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent);
	}
}
