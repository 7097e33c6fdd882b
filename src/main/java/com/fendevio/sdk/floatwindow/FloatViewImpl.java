/*
 * Shows a draggable floating ball over the host Activity by adding an inflated layout to its
 * window through WindowManager, kept as one shared instance. Construction reads the status bar
 * height and tap timeout, adds the ball as a non-focusable TYPE_APPLICATION window anchored
 * top-left, wires its views, and then posts a first bounce that slides it to the left edge. On
 * each touch, a press reloads the image and records the time. A move drags the window under the
 * finger, and a release or cancel bounces it to the nearer edge, where a short press opens
 * FloatDetailed. The window manager, layout params, layout and side flag are static, so the static
 * show, hide, remove and width-check helpers work without the instance, and
 * FloatViewConfig.ANIMATOR_RUNNING gates drags and releases while a bounce is running.
 */
package com.fendevio.sdk.floatwindow;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.FloatViewConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

public class FloatViewImpl {

    /**
     * Request code for the FloatDetailed launch, so the host Activity can recognise that result in
     * onActivityResult.
     */
    public static int INTO_MAIN_REQUEST_CODE = 1001;


    private Activity mContext;// 上下文环境

    //为wancmsfloww的空间属性赋值
    private LinearLayout float_item_gift_lay, float_item_server_lay, float_item_user_lay, float_item_logout_lay;

    /**
     * Longest press, in milliseconds, that still counts as a tap; filled by initParameter.
     */
    static int tapTimeout;
    static int touchSlop;
    int floatStartWidth;//开始位置x的总宽度
    static boolean isClick = false;//点击事件
    /**
     * Set on ACTION_DOWN and compared with the release time in checkTime.
     */
    static long startTime;// 手指按下时的时间记录
    /**
     * Subtracted from the raw touch Y in displacement, because raw coordinates include the status
     * bar.
     */
    private int statusBarHeight;// 状态栏的高度

    private static WindowManager mWindowManager;//窗口管理器
    private static WindowManager.LayoutParams wmParams;//窗口属性
    private static RelativeLayout mFloatLayout;//悬浮球的布局
    private ImageView mFloatView;//悬浮球图片
    private ImageView float_item_id;// 返回按钮
    private LinearLayout item_lay; // 悬浮球中的各个子布局的父容器

    /*左边的悬浮球图片的网络路径*/
    private String leftImageUrl;
    private String rightImageUrl;
    private String completeImageUrl;
    /**
     * Becomes true only when the posted first animation runs; checkHorizontalAndVertical does
     * nothing before that.
     */
    private static boolean isInitFloat = false;//该悬浮球是否已经 初始化过了
    /**
     * Static so checkHorizontalAndVertical can read it; updated as a side effect of every isLeft
     * call.
     */
    private static boolean isLeft = true;//悬浮球的初始位置是靠左的

    private static FloatViewImpl instance = null;


    private RequestOptions options;

    protected static final String TAG = "FloatActivity";


    private LayoutInflater inflater;
    private ImageView float_fanli1;
    private ImageView float_fanli;
    private ImageView iv_new_message;
    private ImageView iv_new_message2;


    private String flag = "other";//默认是其他
    /**
     * Plain flag exposed through isShow/setShow; nothing in this class reads it.
     */
    private boolean isShow = false;
    private Handler handler;

    private Runnable runnable;
    private int k = 0;


    private FloatViewImpl(Activity context) {
        init(context);
    }

    /**
     * Lazy singleton: the first Activity passed is kept and later calls ignore their argument. If
     * construction throws, the exception is printed and null is returned, so a later call retries.
     */
    public static synchronized FloatViewImpl getInstance(Activity context) {
        if (instance == null) {
            try {
                instance = new FloatViewImpl(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Parameters must be read before createFloatView, because the drag and tap logic use them.
     */
    protected void init(Activity context) {
        this.mContext = context;
        initParameter(context);
        createFloatView();
    }

    /**
     * 关闭悬浮球
     **/
    public static void removeFloat() {
        // Clearing instance lets the next getInstance build and add a fresh ball; the static
        // layout reference is kept.
        if (mFloatLayout != null && mWindowManager != null && instance != null) {
            mWindowManager.removeView(mFloatLayout);
            instance = null;
        }
    }

    /**
     * 展示悬浮球
     **/
    public static void showFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
        }
    }


    public static void hideFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    RelativeLayout rl_float; // 悬浮球的父布局

    /**
     * 创建悬浮球***
     **/
    private void createFloatView() {
        // Params are static and shared with the drag, the bounce animator and
        // checkHorizontalAndVertical, which all mutate x or y and push them with updateViewLayout.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.e(TAG, "mWindowManager--->" + mWindowManager);

        // 浮动窗口按钮
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the host Activity.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, which the
        // drag and edge math rely on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "wancms_float_layout"), null);

        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        // Runs only after addView, so the views it looks up already belong to an attached window.
        init();
    }


    /***
     * 找到空间，点击事件的监听，悬浮球的滑动状态，拖动悬浮球后，还原悬浮球
     ***/
    private void init() {
        mFloatView = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));

        item_lay = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "item_lay"));
        float_item_id = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_id"));
        float_item_user_lay = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
        float_item_gift_lay = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
        float_item_server_lay = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
        float_item_logout_lay = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_logout_lay"));
        float_fanli = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_fanli"));
        float_fanli.setVisibility(View.VISIBLE);
        float_fanli1 = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_fanli1"));
        iv_new_message = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_new_message"));
        iv_new_message2 = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_new_message2"));

        rl_float = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "rl_float"));
        // Measures with unspecified specs so measured sizes exist before the first layout pass;
        // displacement centres the ball using getMeasuredWidth/Height.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        options = new RequestOptions()
                .error(MResource.getIdByName(mContext, "drawable", "wancms_fload"))
                .placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload"));


        // Fills completeImageUrl from the login config before the first image load.
        getImageUrl();
        Glide.with(mContext).load(completeImageUrl).into(mFloatView);


        //布局完成后执行首次贴边动画
        mFloatView.post(new Runnable() {

            @Override
            public void run() {
                isInitFloat = true;
                setFirstAnimation();
            }
        });
        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch marks the activity indicator as read and the float indicator as set
                // before the gesture is handled.
                SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
                SaveUserInfoManager.getInstance(mContext).saveFloatRed(true, mContext);


                setTheFlyButton(v, event);
                // Returning true consumes the whole gesture, so taps are detected by timing in
                // setTheFlyButton, not by a click listener on the ball.
                return true;
            }
        });

        float_item_id.setOnClickListener(onclick);
        float_item_gift_lay.setOnClickListener(onclick);
        float_item_server_lay.setOnClickListener(onclick);
        float_item_user_lay.setOnClickListener(onclick);
        float_item_logout_lay.setOnClickListener(onclick);

        mFloatView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                return true;
            }
        });


        // Hands both badge views to the polling service, which decides their visibility;
        // setPendantLocation also tells it which side the ball is on.
        MessagePollingService.getInstance().setImageView(iv_new_message2, iv_new_message);
    }


    //悬浮球的点击事件
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mFloatView.getId()) {
                item_lay.setVisibility(View.GONE);
                float_fanli.setVisibility(View.GONE);
                float_fanli1.setVisibility(View.GONE);
                fanlishow = false;

                //当点击悬浮球后，消除圆点
                getImageUrl();
                Glide.with(mContext).load(completeImageUrl).into(mFloatView);
                MessagePollingService.getInstance().resetPolling();

                // Opens the detail screen after hiding the menu and both side labels, and after
                // the badges are reset.
                jumpWeb();
            } else if (v.getId() == float_item_id.getId()) {
                item_lay.setVisibility(View.GONE);

            } else if (v.getId() == float_item_logout_lay.getId()) {

                // The listener is notified once with the current username and then cleared, so a
                // second logout tap does not notify again.
                if (logoutlistener != null) {

                    LogoutcallBack back = new LogoutcallBack();
                    back.username = WancmsSDKAppService.userinfo.username;
                    logoutlistener.logoutSuccess(back);
                    logoutlistener = null;
                }
                WancmsSDKAppService.isLogin = false;

                FloatWindowManager.getInstance().dismissWindow();


            }
        }
    };

    /**
     * Starts true; after any ball click it is false, and setPendantLocation then keeps both side
     * labels hidden.
     */
    private boolean fanlishow = true;

    /**
     * 获取三个布局的图片地址
     **/
    private void getImageUrl() {
        // LOGOPIC holds three comma-separated URLs: centre, left and right. For
        // "c.png,l.png,r.png" the result is c.png, l.png and r.png. An empty value leaves the
        // previous URLs unchanged.
        if (!TextUtils.isEmpty(LoginMsgConfig.LOGOPIC)) {
            String data = LoginMsgConfig.LOGOPIC;
            int posi1 = data.indexOf(",");
            int posi2 = data.indexOf(",", posi1 + 1);
            completeImageUrl = data.substring(0, posi1);
            leftImageUrl = data.substring(posi1 + 1, posi2);
            rightImageUrl = data.substring(posi2 + 1, data.length());
        }
    }

    /**
     * 初始化参数
     ***/
    private void initParameter(Context context) {
        statusBarHeight = getStatusBarHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    /**
     * Bounce duration in ms for releases; the first slide uses twice this.
     */
    int animatorTime = 1000;

    /**
     * 抬起时的事件监听
     **/
    private void liftUp(View v, MotionEvent event) {
        // Only one bounce at a time; the flag is cleared by endAnimator 500 ms after the bounce
        // ends.
        if (!FloatViewConfig.ANIMATOR_RUNNING) {
            FloatViewConfig.ANIMATOR_RUNNING = true;
            // Side is chosen from the release X, which also updates the static isLeft.
            suspendedBallAnimation(v, event, isLeft(event.getRawX()), animatorTime);
        }

    }

    /**
     * 设置悬浮球的位置
     ****/
    private void setPendantLocation(MotionEvent event) {
        // Recomputed on every move, so the badge side and the label side follow the finger across
        // the screen midline.
        MessagePollingService.getInstance().setNearTheLeft(isLeft(event.getRawX()));
        MessagePollingService.getInstance().checkSetImage();
        if (isLeft(event.getRawX())) {
            // After the ball has been clicked, neither label is shown again.
            if (!fanlishow) {
                return;
            }
            float_fanli.setVisibility(View.VISIBLE);
            float_fanli1.setVisibility(View.GONE);
        } else {
            if (!fanlishow) {
                return;
            }
            float_fanli.setVisibility(View.GONE);
            float_fanli1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理悬浮球的触摸事件
     **/
    private void setTheFlyButton(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                floatStartWidth = v.getWidth();// 宽度
                startTime = System.currentTimeMillis();
                //重新赋值图片
                getImageUrl();
                Glide.with(mContext).load(completeImageUrl).into(mFloatView);
                break;

            // A release starts the bounce first and then classifies the press as a tap by duration
            // only; how far the finger moved is not considered.
            case MotionEvent.ACTION_UP:
                liftUp(v, event);
                long endTime = System.currentTimeMillis();
                checkTime(startTime, endTime);
                if (isClick) {
                    floatClick();
                }
                break;
            // 手指移动
            case MotionEvent.ACTION_MOVE:
                displacement(v, event);
                break;

            // A cancelled gesture is handled exactly like a release.
            case MotionEvent.ACTION_CANCEL:
                liftUp(v, event);
                long endTime1 = System.currentTimeMillis();
                checkTime(startTime, endTime1);
                if (isClick) {
                    floatClick();
                }
                break;
        }
    }

    /**
     * 移动view 位置
     ***/
    private void displacement(View v, MotionEvent event) {
        // Drags are ignored while a bounce or its 500 ms cool-down is active, so the animator
        // alone owns x then.
        if (!FloatViewConfig.ANIMATOR_RUNNING) {
            setPendantLocation(event);
            // Centres the ball on the finger: rawX 500 with width 100 gives x 450; rawY 800,
            // height 100 and a 60 px status bar give y 690.
            FloatViewImpl.wmParams.x = (int) event.getRawX() - v.getMeasuredWidth() / 2;
            // 减去状态栏的高度
            FloatViewImpl.wmParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2 - statusBarHeight;
            mWindowManager.updateViewLayout(mFloatLayout, FloatViewImpl.wmParams);
        }
    }

    /**
     * 悬浮球点击事件
     ***/
    private void floatClick() {
        // Same steps as the ball branch of onclick: clears indicators, hides menu and labels,
        // restores the centre image, resets polling, then opens the detail screen.
        SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
        SaveUserInfoManager.getInstance(mContext).saveFloatRed(true, mContext);
        item_lay.setVisibility(View.GONE);
        float_fanli.setVisibility(View.GONE);
        float_fanli1.setVisibility(View.GONE);
        fanlishow = false;

        getImageUrl();
        Glide.with(mContext).load(completeImageUrl).into(mFloatView);
        MessagePollingService.getInstance().resetPolling();

        jumpWeb();
    }

    /**
     * 跳转到浮窗详情页
     ***/
    public void jumpWeb() {
        SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
        Intent intent = new Intent(mContext, FloatDetailed.class);
        // Started for a result so the host Activity receives INTO_MAIN_REQUEST_CODE when
        // FloatDetailed finishes.
        mContext.startActivityForResult(intent, INTO_MAIN_REQUEST_CODE);
    }

    /**
     * 弹性动画结束后延迟500毫秒再允许操作
     **/
    private void endAnimator() {
        // Sleeps on a background thread so the UI thread is not blocked; until the flag clears,
        // drags and new release bounces are ignored.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    FloatViewConfig.ANIMATOR_RUNNING = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    boolean isOne = true;

    /**
     * 悬浮球运动方法 时间 移动量  弹性动画的基本参数
     **/
    private void suspendedBallAnimation(final View v, int distance, final boolean toLeft, int animatorTime) {
        // Animates only wmParams.x, from distance to 0 on the left or to screen width minus
        // rl_float width on the right. With a 1080 px screen, a 150 px ball and a release at 700,
        // it runs 700 to 930.
        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        ValueAnimator mValueAnimator = ValueAnimator.ofInt(
                toLeft ? new int[]{distance, 0}
                        : new int[]{distance, DimensionUtil.getWidth(mContext) - rl_float.getWidth()});
        mValueAnimator.setDuration(animatorTime);
        mValueAnimator.setInterpolator(bounceInterpolator);
        mValueAnimator.start();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wmParams.x = (Integer) animation.getAnimatedValue();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Once play time reaches the duration, the side image is applied and the cool-down
                // starts.
                if (animation.getCurrentPlayTime() >= animatorTime) {
                    setEndFloatingBallPicture(toLeft, v);
                    endAnimator();
                }
            }

        });
    }

    /**
     * Moves a right-parked ball to the current screen width, for use after the width changes; a
     * left-parked ball stays at x 0 and needs no update.
     */
    public static void checkHorizontalAndVertical(Context context) {
        if (isInitFloat && mFloatLayout != null && !isLeft) {
            wmParams.x = DimensionUtil.getWidth(context);
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        }
    }

    /**
     * 初始化时的首次贴边动画
     ***/
    private void setFirstAnimation() {
        if (mFloatLayout != null && mFloatView != null) {
            // Starts a quarter of the way down: a 1920 px high screen gives y 480.
            wmParams.y = DimensionUtil.getHeight(mContext) / 4;
            // Slides from mid-width to the left edge over twice animatorTime.
            this.suspendedBallAnimation(mFloatView, DimensionUtil.getWidth(mContext) / 2, true, animatorTime * 2);
        }
    }

    /**
     * 设置动画停留在左边还是右边
     ***/
    private void setEndFloatingBallPicture(boolean toLeft, View v) {
        // The URL for the resting side is chosen before getImageUrl refreshes the fields.
        RequestOptions defaultOptions = this.options;
        String url = rightImageUrl;
        if (toLeft) {
            url = leftImageUrl;
            defaultOptions = new RequestOptions()
                    .error(MResource.getIdByName(mContext, "drawable", "wancms_fload_left"))
                    .placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload_left"));
        } else {
            // On the right, x is pushed to the full screen width after the bounce.
            wmParams.x = DimensionUtil.getWidth(mContext);
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
            defaultOptions = new RequestOptions()
                    .error(MResource.getIdByName(mContext, "drawable", "wancms_fload_right"))
                    .placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload_right"));
        }
        getImageUrl();
        Glide.with(mContext).load(url).apply(defaultOptions).into(mFloatView);


    }

    private void suspendedBallAnimation(final View v, MotionEvent event, final boolean toLeft, int animatorTime) {
        // The release point's raw X is the start value of the bounce.
        this.suspendedBallAnimation(v, (int) event.getRawX(), toLeft, animatorTime);
    }

    /**
     * 获取状态栏的高度
     ****/
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system status_bar_height dimension by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 检测移动的时间
     ****/
    private void checkTime(long startTime, long endTime) {
        // Example: down at 1000 ms and up at 1080 ms gives 80 ms, which is a tap when the tap
        // timeout is 100 ms.
        long time = endTime - startTime;
        isClick = time < FloatViewImpl.tapTimeout;
    }

    /**
     * 判断小广告停留的位置是左边还是右边
     ****/
    private boolean isLeft(float x) {
        // The midline counts as left: with width 1080, x 540 is left and x 541 is right.
        isLeft = x <= DimensionUtil.getWidth(mContext) / 2;
        return isLeft;
    }

    /**
     * 获取浮窗点击事件
     ****/
    private boolean getClickOnTheSuspensionBall(View v, MotionEvent event) {
        // True when the last gesture was too long to be a tap, based on the most recent checkTime.
        return !isClick;
    }


    /**
     * Static, so it can be set before the ball exists; it is cleared after one logout
     * notification.
     */
    public static OnLogoutListener logoutlistener;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
