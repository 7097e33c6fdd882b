/*
 * Runs a started background service that periodically queries the server for new content counts
 * and unread messages, and shows a red-dot ImageView when something is new. A single-thread
 * scheduler ticks every ten minutes, and every third tick launches two AsyncTasks. The first
 * compares server counters against values saved in the Red_Point SharedPreferences. The second
 * sends a signed request built from the saved message time. Callers hand in the two dot views and
 * the current side through the static getInstance(), which returns the running service only after
 * onCreate has replaced the placeholder instance.
 */
package com.fendevio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessagePollingService extends Service {
    /**
     * Static, though set through an instance method; true selects the right-hand dot in
     * setImageViewPrompt.
     */
    private static boolean isLeft = true;
    /**
     * Placeholder until onCreate assigns the running service.
     */
    private static MessagePollingService service = new MessagePollingService();

    private ScheduledExecutorService executorService;
    /**
     * pollingCycle is the number of ten-minute ticks per fetch; currentTime counts ticks since the
     * last fetch.
     */
    private int pollingCycle = 3;
    private int currentTime = 0;
    /**
     * Weak references so the service does not keep the views or their window alive; being static,
     * they are shared by every instance.
     */
    private static WeakReference<ImageView> leftImageWeakReference;
    private static WeakReference<ImageView> rightImageWeakReference;

    final String TAG = "MessagePollingService";

    private SharedPreferences preferences;

    public static MessagePollingService getInstance() {
        return service;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        executorService = Executors.newScheduledThreadPool(1);
        // Private preferences file holding the last-seen counts under the keys open, future,
        // total, log, deallog and mainlog.
        preferences = getSharedPreferences("Red_Point",Context.MODE_PRIVATE);
        startPolling();
    }

    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public static void startMessagePollingService(Context context) {
        Intent intent = new Intent(context, MessagePollingService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public void setNearTheLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public void setImageView(ImageView leftImageView, ImageView rightImageView) {
        // Replaces both references on each call; must be called before checkSetImage, which reads
        // both references directly.
        leftImageWeakReference = new WeakReference<>(leftImageView);
        rightImageWeakReference = new WeakReference<>(rightImageView);
    }

    /**
     * 任一红点可见时按当前靠边方向重新设置红点;
     */
    public void checkSetImage() {

        // Used when the side changes: a dot already showing is moved to the dot matching the
        // current isLeft value, and nothing happens if both are hidden.
        if (leftImageWeakReference.get().getVisibility() == View.VISIBLE
                || rightImageWeakReference.get().getVisibility() == View.VISIBLE) {
            setImageViewPrompt();
        }

    }

    /**
     * 设置红点;
     */
    public void setImageViewPrompt() {
        // isLeft false shows the left dot and hides the right one, and true does the opposite; it
        // returns early if the view to be shown was never set or has been collected.
        if (!isLeft) {
            //防止 提示框未注册;
            if (!isLeftImageViewAttached()) {
                return;
            }
            rightImageWeakReference.get().setVisibility(View.GONE);
            leftImageWeakReference.get().setVisibility(View.VISIBLE);
        } else {
            if (!isRightImageViewAttached()) {
                return;
            }
            leftImageWeakReference.get().setVisibility(View.GONE);
            rightImageWeakReference.get().setVisibility(View.VISIBLE);
        }

    }

    public void setImageViewPromptHide(){
        // Hides whichever dots are still attached; views that were never set or have been
        // collected are skipped.
        if (isLeftImageViewAttached()) {
            leftImageWeakReference.get().setVisibility(View.GONE);
        }
        if (isRightImageViewAttached()){
            rightImageWeakReference.get().setVisibility(View.GONE);
        }
    }


    private boolean isLeftImageViewAttached() {
        return leftImageWeakReference != null
                && leftImageWeakReference.get() != null;
    }

    private boolean isRightImageViewAttached() {
        return rightImageWeakReference != null
                && rightImageWeakReference.get() != null;
    }

    /**
     * 更新消息提示;
     */
    private void startPolling() {
        /***
         * 利用线程池
         * scheduleAtFixedRate:以固定频率执行任务
         * 实现定时轮询
         */
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                // With pollingCycle 3, the runs at 0, 10 and 20 minutes take currentTime to 1, 2
                // and 3, so the first fetch happens at 20 minutes and then every 30 minutes.
                currentTime++;
                if (currentTime >= pollingCycle) {
                    currentTime = 0;
                    getNetworkData();
                    getRefreshMainMessage();
                }
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    private void getNetworkData() {
        new AsyncTask<Void, Void, RedSoptResult>() {
            @Override
            protected RedSoptResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MessagePollingService.this).GetRedSopt();
            }

            @Override
            protected void onPostExecute(RedSoptResult redSoptResult) {
                super.onPostExecute(redSoptResult);
                if (redSoptResult != null) {
                    try {
                        // -1 is the default for a key never saved, so on the first response any
                        // count of 0 or more is treated as new and shows the dot.
                        int savePublicWelfare = preferences.getInt("open", -1);
                        int saveWelfare = preferences.getInt("future", -1);
                        int saveVipWelfare = preferences.getInt("total", -1);
                        int saveVipWelfareLog = preferences.getInt("log", -1);
                        int saveTradeLog = preferences.getInt("deallog", -1);
                        int saveMainLog = preferences.getInt("mainlog", -1);

                        if (redSoptResult != null && redSoptResult.getC() != null) {
                            int openData;
                            int futureData;
                            int totalData;
                            int logData;
                            int tradeData;
                            int mainLogData;

                            if (redSoptResult.getC().getServer() != null) {
                                openData = redSoptResult.getC().getServer().getOpen();
                                futureData = redSoptResult.getC().getServer().getFuture();
                                // Each group shows the dot when any of its counts rose since it
                                // was last saved, for example stored open 3 against server open 5;
                                // the new values are saved either way, so a drop also lowers the
                                // baseline and the next rise shows the dot again.
                                if (savePublicWelfare < openData || saveWelfare < futureData) {
                                    setImageViewPrompt();
                                }
                                preferences.edit().putInt("open", openData).putInt("future", futureData).apply();
                            }

                            if (redSoptResult.getC().getCard() != null) {
                                totalData = redSoptResult.getC().getCard().getTotal();
                                logData = redSoptResult.getC().getCard().getLog();
                                if (saveVipWelfare < totalData || saveVipWelfareLog < logData) {
                                    setImageViewPrompt();
                                }
                                preferences.edit().putInt("total", totalData).putInt("log", logData).apply();
                            }

                            if (redSoptResult.getC().getTransaction() != null) {
                                tradeData = redSoptResult.getC().getTransaction().getLog();
                                if (saveTradeLog < tradeData) {
                                    setImageViewPrompt();
                                }
                                preferences.edit().putInt("deallog", tradeData).apply();
                            }

                            if (redSoptResult.getC().getPosts() != null) {
                                mainLogData = redSoptResult.getC().getPosts().getLog();
                                if (saveMainLog < mainLogData) {
                                    setImageViewPrompt();
                                }
                                preferences.edit().putInt("mainlog", mainLogData).apply();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG,"轮询新消息服务错误");
                    }

                }
            }
        }.execute();
    }

    private void getRefreshMainMessage () {
        if (WancmsSDKAppService.userinfo == null) {
            return;
        }
        String gameId = WancmsSDKAppService.gameid;
        String username = WancmsSDKAppService.userinfo.username;
        // Time saved after the previous answered request, used both as a request parameter and in
        // the MD5 token input username + SALFK + messageTime.
        String messageTime = SaveUserInfoManager.getInstance(this).getMessageTime(this);
        // Captured in seconds before the request starts and saved only after a response arrives,
        // so it becomes the messageTime of the next request.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String tokenSource = username + UConstants.getInstance().SALFK + messageTime;
        String accessToken = Md5Util.md5(tokenSource);
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                try {
                    return GetDataImpl.getInstance(MessagePollingService.this).getRefreshMainMessage(gameId, username, messageTime, accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Any non-null response advances the saved time, whatever its code, while only
                // code 1 shows the dot; a null result keeps the old time, so the next request
                // sends the same messageTime again.
                if (result != null) {
                    SaveUserInfoManager.getInstance(MessagePollingService.this).saveMessageTime(now, MessagePollingService.this);
                }
                if (result != null && result.code == 1) {
                    setImageViewPrompt();
                }

            }
        }.execute();

    }

    private void stopPolling() {
        // Stops future ticks; AsyncTasks already started still complete.
        executorService.shutdown();

    }

    /**
     * 重置轮询;
     */
    public void resetPolling() {
        // Restarts the tick count, so the next fetch happens on the third tick after the reset,
        // which is 20 to 30 minutes later depending on when the reset falls between ticks.
        currentTime = 0;
    }


}
