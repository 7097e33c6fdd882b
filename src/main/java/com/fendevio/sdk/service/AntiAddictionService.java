/*
 * Runs a started background service that ticks every five seconds on a single-thread scheduler and
 * turns elapsed time into two periodic server calls. Each tick advances two counters. When a
 * counter reaches its threshold, it posts a message to a Handler built in onCreate, and
 * handleMessage starts an AsyncTask for either the adult check or the last-online-time update. The
 * adult check may open DialogActivity; when the result is forced, it sets the static isLoop flag
 * to false, which makes every later tick return early. onCreate must run before any tick, since it
 * creates both the scheduler and the handler.
 */
package com.fendevio.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.GetDataImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AntiAddictionService extends Service {
    /**
     * Message what codes routed by AntiAddictionHandler: 100 leads to checkAdult and 101 to
     * updateTime.
     */
    private final static int ANTI_ADDICTION_SERVICE_KEY = 100;
    private final static int ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY = 101;

    /**
     * Tick counters for the two checks; each starts at 1 and is multiplied by the five-second tick
     * length to get elapsed seconds.
     */
    int frequency = 1;
    int updateTimeNumber = 1;
    private AntiAddictionHandler mHandler;
    /**
     * Static, so once set to false it stays false for the whole process, including for any later
     * instance of this service.
     */
    private static boolean isLoop = true;
    private ScheduledExecutorService executorService;

    public AntiAddictionService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newScheduledThreadPool(1);
        mHandler = new AntiAddictionHandler(this);
        startPolling();
    }

    @Override
    public void onDestroy() {
        // Stops further ticks; a tick already running still finishes.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 反沉迷验证
     *
     * @param time 秒
     */
    private void checkAntiAddiction(long time) {
        // Nothing happens, and frequency does not advance, while no config is loaded or its
        // threshold is zero or less.
        if (LoginMsgConfig.MAIN_URL != null
                && LoginMsgConfig.MAIN_URL.getFangchenmi_time() > 0) {
            // With a threshold of 60 and 5-second ticks, ticks 1 to 11 only raise frequency; tick
            // 12 gives 5 * 12 = 60 >= 60, posts the message and resets the counter, so the check
            // repeats every 60 seconds.
            if (time * frequency >= LoginMsgConfig.MAIN_URL.getFangchenmi_time()) {
                frequency = 1;
                Message.obtain(mHandler, ANTI_ADDICTION_SERVICE_KEY).sendToTarget();
            } else {
                frequency += 1;
            }
        }
    }

    /**
     * 半小时一次更新用户上次在线时间
     * @param time 单位 秒
     */
    private void checkUpdateTime(long time){
        // Time is only counted while a user with a non-empty username is logged in; otherwise
        // updateTimeNumber stays where it is.
        if (WancmsSDKAppService.userinfo != null
                && !TextUtils.isEmpty(WancmsSDKAppService.userinfo.username)){
            Log.e("updateTimeNumber", "checkUpdateTime: "+updateTimeNumber );
            // 1800 seconds at 5 per tick is reached on the 360th counted tick, giving one update
            // per half hour of logged-in time.
            if (time * updateTimeNumber >= (60 * 30)){
                updateTimeNumber = 1;
                Message.obtain(mHandler,ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY).sendToTarget();
            }else{
                updateTimeNumber += 1;
            }
        }
    }

    /**
     * Passes both flags as strings to DialogActivity; FLAG_ACTIVITY_NEW_TASK is required because
     * the start comes from a service, not an activity.
     */
    private void jumpDialogActivity(String isForce, String isHadIdCard) {
        Intent intent = new Intent(AntiAddictionService.this, DialogActivity.class);
        intent.putExtra("is_force", isForce);
        intent.putExtra("is_had_id_card", isHadIdCard);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static void startAntiAddictionService(Context context) {
        Intent intent = new Intent(context, AntiAddictionService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    private void startPolling() {
        /***
         * 利用线程池
         * scheduleAtFixedRate:以固定频率执行任务
         * 实现定时轮询
         */
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isLoop) {
                    return;
                }
                // Both checks receive the tick length in seconds, so this value must match the
                // period passed to scheduleAtFixedRate below.
                checkAntiAddiction(5);
                checkUpdateTime(5);
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * 验证用户是否是成人
     */
    private void checkAdult() {
        if (WancmsSDKAppService.userinfo != null) {
            new AsyncTask<Void, Void, VerifiedResult>() {

                @Override
                @SuppressLint("WrongThread")
                protected VerifiedResult doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(AntiAddictionService.this).checkAdult(WancmsSDKAppService.userinfo.username);
                }

                @Override
                protected void onPostExecute(VerifiedResult result) {
                    super.onPostExecute(result);
                    // A null result is ignored; the next trigger sends the check again.
                    if (result != null) {
                        //已设置实名认证信息
                        if ("1".equals(result.getHad_idcard())) {
                            //无需验证的不再验证
                            if (!"1".equals(result.getIs_need())) {
                                return;
                            }
                            // A forced result stops all further checks before the dialog opens, so
                            // the dialog is not triggered again in this process.
                            if ("1".equals(result.getIs_force())) {
                                isLoop = false;
                            }
                            jumpDialogActivity(result.getIs_force(), "1");
                            //未设置实名认证信息
                        } else {
                            // Users without ID-card data get the dialog regardless of is_need.
                            jumpDialogActivity(result.getIs_force(), "0");
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Holds the service weakly so a pending message does not keep a destroyed service alive; it is
     * built in onCreate, so it dispatches on the main thread, where AsyncTask.execute must be
     * called.
     */
    public static class AntiAddictionHandler extends Handler {
        WeakReference<AntiAddictionService> reference;

        AntiAddictionHandler(AntiAddictionService service) {
            this.reference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANTI_ADDICTION_SERVICE_KEY:
                    reference.get().checkAdult();
                    break;
                case ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY:
                    reference.get().updateTime();
                    break;
            }
        }
    }


    private void updateTime() {
        if (WancmsSDKAppService.userinfo != null){
            new AsyncTask<Void, Void, BaseResult>() {
                @Override
                @SuppressLint("WrongThread")
                protected BaseResult doInBackground(Void... voids) {
                    // Sends the username and the game id; the response is not inspected.
                    return GetDataImpl.getInstance(AntiAddictionService.this).updateTime(WancmsSDKAppService.userinfo.username,WancmsSDKAppService.gameid);
                }
                @Override
                protected void onPostExecute(BaseResult result) {
                    super.onPostExecute(result);
                }
            }.execute();
        }

    }
}
