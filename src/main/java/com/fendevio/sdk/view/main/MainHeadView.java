/*
 * Drives the header area of a FloatDetailed screen, using views that already exist in the
 * activity. Construction finds the views and registers this object as their click listener, then
 * loads tab icons and texts from LoginMsgConfig.MAIN_URL and starts a background fetch whose
 * result fills in the avatar, name, VIP badge and real-name label. The fetched MainfragmentResult
 * is kept in a field and later read by realNameClick and identifyEnd, which also writes to it.
 * Clicks go through one onClick: most of them open a URL from MAIN_URL in the activity's
 * mainWebView, and the real-name label opens an IdentifyDialog whose submit sends an identify
 * request in the background.
 */
package com.fendevio.sdk.view.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.IdentifyDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for every header view; onClick tells the views apart by id.
 */
public class MainHeadView implements View.OnClickListener {

    ImageView ivAvatar,ivMoreBenefits,ivVip,ivSetting,iv_avatar_box;
    TextView tvName,tvRealName;
    FloatDetailed activity;
    /**
     * Null until getMainData completes, and also replaced by a null or failed result, so every
     * reader checks it before use.
     */
    MainfragmentResult mainfragmentResult;
    /**
     * A new dialog is made on each real-name tap; identifyEnd and doCancel dismiss whichever one
     * was made last.
     */
    IdentifyDialog identifyDialog;

    ImageView  main_top_tab_iv_1,main_top_tab_iv_2,main_top_tab_iv_3,main_top_tab_iv_4;
    TextView  main_top_tab_tv_1,main_top_tab_tv_2,main_top_tab_tv_3,main_top_tab_tv_4;
    LinearLayout main_ll_head,ll_1,ll_2,ll_3,ll_4;

    public MainHeadView(FloatDetailed activity) {
        this.activity = activity;
        // initView must run first, because initData writes into the views it finds.
        initView();
        initData();
    }

    /**
     * Runs on the main thread with the identify result. Code 1 means success. Either way data.data
     * is shown as the toast text, or "认证失败" when no reply came. On success the cached user info
     * is set to id_card "1", so a later tap on tvRealName returns early instead of reopening the
     * dialog.
     */
    private void identifyEnd(ResultCode data) {
        if (data != null && data.code == 1) {
            Toast.makeText(activity, data.data, Toast.LENGTH_SHORT).show();
            identifyDialog.dismiss();
            if (mainfragmentResult != null && mainfragmentResult.getC() != null
                    && mainfragmentResult.getC().getUinfo() != null) {
                if (mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {

                } else {
                    mainfragmentResult.getC().getUinfo().setId_card("1");
                }
            }
            // Uses the same verified string resource that getMainDataEnd sets when the fetched
            // id_card is "1".
            tvRealName.setText(MResource.getIdByName(activity, "string", "fragment_main_tv_real_name2"));
        } else {
            Toast.makeText(activity, data != null ? data.data : "认证失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void initAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(ivMoreBenefits, "rotation", 0f, 10f, 0f);//浮点型
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(ivMoreBenefits, "translationY", 0f, -40f, 0f);//浮点型
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setInterpolator(interpolator);//设置插补器
        animatorSet.playTogether(rotationAnimator, translationAnimator);
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    private void initData() {
        // The floating image loads only when MAIN_URL has a non-empty piaofu_img; otherwise
        // ivMoreBenefits keeps whatever the layout gives it.
        if (LoginMsgConfig.MAIN_URL != null && !TextUtils.isEmpty(LoginMsgConfig.MAIN_URL.getPiaofu_img())) {
            Glide.with(activity).load(LoginMsgConfig.MAIN_URL.getPiaofu_img()).into(ivMoreBenefits);
        }
        if (LoginMsgConfig.MAIN_URL != null) {
            // setHeadTabData reads MAIN_URL without a null check, so the check is made here.
            setHeadTabData();
        }
        // The user data fetch starts even when MAIN_URL is null.
        getMainData();
    }

    private void initView() {
        // Views are looked up in the activity's current content, so its layout must already be set
        // when this object is built.
        main_ll_head = activity.findViewById(MResource.getIdByName(activity, "id", "main_ll_head"));
        ivMoreBenefits = activity.findViewById(MResource.getIdByName(activity, "id", "iv_more_benefits"));
        ivAvatar = activity.findViewById(MResource.getIdByName(activity, "id", "iv_avatar"));
        tvName = activity.findViewById(MResource.getIdByName(activity, "id", "tv_name"));
        tvRealName = activity.findViewById(MResource.getIdByName(activity, "id", "tv_real_name"));
        ivVip = activity.findViewById(MResource.getIdByName(activity, "id", "iv_vip"));
        ivSetting = activity.findViewById(MResource.getIdByName(activity, "id", "iv_setting"));
        iv_avatar_box = activity.findViewById(MResource.getIdByName(activity, "id", "iv_avatar_box"));

        // The four tab containers: ll_1 to ll_4 open the pingtaibi, daijinquan, zhanghaojiaoyi and
        // vip URLs in onClick.
        ll_1 = activity.findViewById(MResource.getIdByName(activity, "id", "ll_platform_currency"));
        ll_2 = activity.findViewById(MResource.getIdByName(activity, "id", "ll_voucher"));
        ll_3 = activity.findViewById(MResource.getIdByName(activity, "id", "ll_gold_coin_mall"));
        ll_4 = activity.findViewById(MResource.getIdByName(activity, "id", "ll_vip"));

        main_top_tab_iv_1 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_1"));
        main_top_tab_iv_2 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_2"));
        main_top_tab_iv_3 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_3"));
        main_top_tab_iv_4 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_4"));
        // The first tab text uses the id tv_platform_currency, unlike the main_top_tab_tv_ ids of
        // the other three.
        main_top_tab_tv_1 = activity.findViewById(MResource.getIdByName(activity, "id", "tv_platform_currency"));
        main_top_tab_tv_2 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_2"));
        main_top_tab_tv_3 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_3"));
        main_top_tab_tv_4 = activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_4"));

        // All eleven views share this listener, so a new clickable view also needs its own branch
        // in onClick.
        ivMoreBenefits.setOnClickListener(this);
        main_ll_head.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvRealName.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivVip.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
    }

    /**
     * Example: when MAIN_URL is null or piaofu_url is empty, the tap becomes jumpAPP(4) instead of
     * opening a page.
     */
    private void ivMoreBenefitsClick() {
        if (LoginMsgConfig.MAIN_URL != null && !TextUtils.isEmpty(LoginMsgConfig.MAIN_URL.getPiaofu_url())) {
            setWebUrl(LoginMsgConfig.MAIN_URL.getPiaofu_url());
        } else {
            jumpAPP(4);
        }
    }

    /**
     * If UConstants.packageName is installed, every running process with that name is killed
     * first. Its launch activity is then started with the extra "actionId" set to actionId, so
     * the launch begins in a new process. If the app is not installed, getJumpAppUrl is opened
     * with a VIEW intent instead.
     */
    private void jumpAPP(int actionId) {//跳转客户APP
        if (Util.isAppInstalled(activity, UConstants.packageName)) {
            if (Util.isRunning(activity, UConstants.packageName)) {
                ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessList = manager.getRunningAppProcesses();
                // Only processes whose name equals the package name exactly are killed; a process
                // named with a suffix such as "pkg:push" does not match.
                for (ActivityManager.RunningAppProcessInfo ai : appProcessList) {
                    if (ai.processName.equals(UConstants.packageName)) {
                        android.os.Process.killProcess(ai.pid);
                    }
                }
            }

            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);

            Bundle bundle = new Bundle();
            // The caller's actionId, for example 4 from ivMoreBenefitsClick, travels as an int
            // extra in the launch intent.
            bundle.putInt("actionId", actionId);
            launchIntent.putExtras(bundle);
            activity.startActivity(launchIntent);
        } else {
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.VIEW");
            // A plain VIEW intent with this URI lets the system choose the handler.
            Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
            intent2.setData(content_url);
            activity.startActivity(intent2);
        }
    }

    private void realNameClick() {
        // When mainfragmentResult is null because data has not loaded or the fetch failed, this
        // check does not return and the dialog opens.
        if (mainfragmentResult != null && mainfragmentResult.getC() != null && mainfragmentResult.getC().getUinfo() != null
                && mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {
            return;
        }
        identifyDialog = new IdentifyDialog(activity);
        identifyDialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take soft keyboard input for its
        // text fields.
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        identifyDialog.setView(new EditText(activity));
        identifyDialog.show();
        // Waits 200 ms after show, then calls showKeyboard once; cancelling the Timer inside the
        // task ends its thread after that single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                identifyDialog.showKeyboard();
                timer.cancel();
            }
        }, 200);
        identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
            @Override
            public void doBind(String realName, String id) {
                // Checks fields in order: an empty name gives the name toast, else an empty id
                // gives the id toast, and only with both filled is the request sent.
                if (realName.equals("")) {
                    Toast.makeText(activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
                } else if (!id.equals("")) {

                    new AsyncTask<Void, Void, ResultCode>() {
                        @SuppressLint("WrongThread")
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            // Payload keys are "i" for the logged-in username, "r" for the real
                            // name and "id" for the ID number; after a JSONException the partly
                            // built object is still sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("i", WancmsSDKAppService.userinfo.username);
                                jsonObject.put("r", realName);
                                jsonObject.put("id", id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The ResultCode, which may be null, reaches identifyEnd on the main
                            // thread through onPostExecute.
                            return GetDataImpl.getInstance(activity).identify(jsonObject.toString());
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            identifyEnd(result);
                        }
                    }.execute();

                } else {
                    Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doCancel() {
                // Dismissal only; the next tap on the label builds a new dialog.
                identifyDialog.dismiss();
            }
        });
    }

    private void setHeadTabData() {
        // Each tab gets its own local drawable as both placeholder and error image, so a failed
        // load still shows an icon.
        RequestOptions options1 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_platform"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_platform"));
        RequestOptions options2 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_ticket"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_ticket"));
        RequestOptions options3 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "icon_jiaoyi"))
                .placeholder(MResource.getIdByName(activity, "drawable", "icon_jiaoyi"));
        RequestOptions options4 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_vip"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_vip"));
        Glide.with(activity).load(LoginMsgConfig.MAIN_URL.getPingtaibi_img()).apply(options1).into(main_top_tab_iv_1);
        Glide.with(activity).load(LoginMsgConfig.MAIN_URL.getDaijinquan_img()).apply(options2).into(main_top_tab_iv_2);
        Glide.with(activity).load(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_img()).apply(options3).into(main_top_tab_iv_3);
        Glide.with(activity).load(LoginMsgConfig.MAIN_URL.getVip_img()).apply(options4).into(main_top_tab_iv_4);

        // Texts come straight from MAIN_URL with no empty check, so an empty value shows as an
        // empty label.
        main_top_tab_tv_1.setText(LoginMsgConfig.MAIN_URL.getPingtaibi_content());
        main_top_tab_tv_2.setText(LoginMsgConfig.MAIN_URL.getDaijinquan_content());
        main_top_tab_tv_3.setText(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_content());
        main_top_tab_tv_4.setText(LoginMsgConfig.MAIN_URL.getVip_content());
    }

    private void setWebUrl(String url) {
        // When the activity or its mainWebView is null the URL is dropped without any message.
        if (activity != null && activity.mainWebView != null) {
            activity.mainWebView.setWebUrl(url);
        }
    }

    /**
     * Passes straight to setWebUrl; every URL branch in onClick goes through here.
     */
    private void setWebUrlHideView(String url) {
        setWebUrl(url);
    }

    /**
     * Public, so callers can refresh the header; each call starts a new AsyncTask, and its result
     * replaces mainfragmentResult.
     */
    public void getMainData() {
        new AsyncTask<Void, Void, MainfragmentResult>() {
            @Override
            protected MainfragmentResult doInBackground(Void... voids) {
                try {
                    // Any exception during the fetch becomes a null result, which getMainDataEnd
                    // treats as a failure.
                    return GetDataImpl.getInstance(activity).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(MainfragmentResult datas) {
                super.onPostExecute(datas);
                getMainDataEnd(datas);
            }
        }.execute();
    }

    private void getMainDataEnd(MainfragmentResult datas) {
        // Stored before the success check, so a failed fetch also clears data from an earlier
        // success.
        mainfragmentResult = datas;
        // Writing "1".equals(...) makes a null code count as failure instead of throwing; only the
        // code "1" updates the views.
        if (datas == null || !"1".equals(datas.getA())) {
            return;
        }
        if (datas.getC() != null && datas.getC().getUinfo() != null) {
            // Avatar is cropped to a circle, with user_icon shown while loading and on error.
            RequestOptions options = new RequestOptions()
                    .error(MResource.getIdByName(activity, "drawable", "user_icon"))
                    .placeholder(MResource.getIdByName(activity, "drawable", "user_icon"))
                    .transform(new CircleCrop());

            Glide.with(activity).load(datas.getC().getUinfo().getAvatar()).apply(options).into(ivAvatar);
            // The frame image around the avatar is loaded with no placeholder or error image.
            Glide.with(activity).load(datas.getC().getUinfo().getVip_head_pic()).into(iv_avatar_box);
            tvName.setText(datas.getC().getUinfo().getNicename());
            // The label changes only for "1"; for any other value the existing text stays as it
            // is.
            if (datas.getC().getUinfo().getId_card().equals("1")) {
                tvRealName.setText(MResource.getIdByName(activity, "string", "fragment_main_tv_real_name2"));
            }
            // Example: a vippic of "" hides the badge with GONE, while a non-empty URL loads it
            // and makes it visible.
            if (datas.getC().getUinfo() != null && !TextUtils.isEmpty(datas.getC().getUinfo().getVippic())) {
                Glide.with(activity).load(datas.getC().getUinfo().getVippic()).into(ivVip);
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every URL branch returns early when MAIN_URL is null; ivVip and tvName open the same
        // vip_url as ll_4.
        if (v.getId() == ivMoreBenefits.getId()) {
            ivMoreBenefitsClick();
        } else if (v.getId() == ll_1.getId()) {
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getPingtaibi_url());
        } else if (v.getId() == ll_2.getId()) {
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getDaijinquan_url());
        } else if (v.getId() == ll_3.getId()) {
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_url());
        } else if (v.getId() == ll_4.getId()) {
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getVip_url());
        } else if (v.getId() == tvRealName.getId()) {//实名认证
            realNameClick();
        } else if (v.getId() == ivSetting.getId()) {//系统消息
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getMessage_url());
        } else if (v.getId() == ivAvatar.getId()) {//个人中心
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getUser_center_url());
        } else if (v.getId() == ivVip.getId() || v.getId() == tvName.getId()) {//vip
            if (LoginMsgConfig.MAIN_URL == null) {
                return;
            }
            setWebUrlHideView(LoginMsgConfig.MAIN_URL.getVip_url());
        }
    }

    /**
     * Hides the whole header container, including the tabs inside it, and collapses its space.
     */
    public void setHeadGone() {
        main_ll_head.setVisibility(View.GONE);
    }

    /**
     * Shows the header again; the views keep their data while hidden, so no reload is needed.
     */
    public void setHeadVisible() {
        main_ll_head.setVisibility(View.VISIBLE);
    }
}
