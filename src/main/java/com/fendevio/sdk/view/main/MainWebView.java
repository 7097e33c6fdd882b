/*
 * Hosts the SDK's main WebView inside a FloatDetailed activity: it finds the web view and progress
 * bar, configures the settings, exposes a JavaScript bridge named AndroidWebView, and installs
 * clients for progress, URL interception and SSL errors. Bridge methods run on a WebView
 * background thread, so most of them store their arguments in fields such as intoAppCode or
 * openNewWindowUrl and post a numbered Message to WebHandler, which calls back into this instance
 * on the looper of the thread that built it. Launching the target package either passes a Bundle
 * of extras to its launch intent or, when it is not installed, opens a fallback URL, sometimes
 * only after the share dialog is confirmed. Install parameters read through ShareInstall may
 * overwrite the SDK's channel fields, and destroy must be the last call because it nulls webView.
 */
package com.fendevio.sdk.view.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.MainShareDialog;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWebView {

    /**
     * Used as the fragment tag when the share confirmation dialog is shown.
     */
    final String TAG = "TAG";
    FloatDetailed activity;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Progress value at which the bar is hidden; start is the value it is reset to at that moment.
     */
    int end = 100;
    int start = 0;
    WebHandler mHandler;

    MainShareDialog mainShareDialog;

    /**
     * Written just before showProgress by both jumpApp paths and read later by the dialog's submit
     * listener, so it always holds the last URL that asked for confirmation.
     */
    String openNewWindowUrl;//确认对话框后要打开的地址
    /**
     * These three are written by JsInterface.intoApp on the bridge thread and read when WebHandler
     * handles message 101; a second intoApp call before that message is handled overwrites them.
     */
    String intoAppCode;
    String intoAppUrl;
    String intoAppGameId;


    /**
     * Holds the last finished page URL or the URL passed to setWebUrl; getWebViewUrl falls back to
     * it when the live WebView has no URL.
     */
    String webUrl;

    /**
     * initView must run before initWeb because initWeb configures the webView it looks up, and the
     * activity's layout must already contain main_web and web_progress_bar.
     */
    public MainWebView(FloatDetailed activity) {
        this.activity = activity;
        mHandler = new WebHandler(activity);
        initView();
        initWeb();
        initShareInstallWeb();
    }

    private void initShareInstallWeb() {
        // The callback parses the install data as JSON; an empty or missing channel leaves the SDK
        // fields unchanged, and malformed JSON is only logged.
        ShareInstall.getInstance().getInfo(activity.getIntent(), new AppGetInfoListener() {
            @Override
            public void onGetInfoFinish(String data) {
                // data是获取到的安装参数，取其中的channel作为渠道
                Log.d("ShareInstall", "info = " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String channel = jsonObject.optString("channel");
                    Log.d("ShareInstall", "channel = " + channel);

                    // The same channel value is written to both static fields, so agentid and
                    // appChannel stay equal after this runs.
                    if (!TextUtils.isEmpty(channel)) {
                        WancmsSDKAppService.agentid = channel;
                        WancmsSDKAppService.appChannel = channel;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
      }

    private void initView() {
        webView = activity.findViewById(MResource.getIdByName(activity, "id", "main_web"));
        progressBar = activity.findViewById(MResource.getIdByName(activity, "id", "web_progress_bar"));
        webView.setBackgroundColor(Color.WHITE);

        mainShareDialog = new MainShareDialog();
        // The confirm button opens openNewWindowUrl, so that field must be set before showProgress
        // is called.
        mainShareDialog.setConfirmListener(new NonageDialog.RealNameListener() {
            @Override
            public void submit() {
                jumpOpenNewWindow(openNewWindowUrl);
            }
        });
    }

    private void initWeb() {
        WebSettings webSet = webView.getSettings();
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//图片适应
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);

        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setDisplayZoomControls(false);
        webSet.setJavaScriptEnabled(true);
        webSet.setAllowFileAccess(true);
        webSet.setBuiltInZoomControls(false);//禁止WebView内置缩放控件
        webSet.setSupportZoom(false);//禁止缩放
        webSet.setDomStorageEnabled(true);//允许storage
        webSet.setLoadsImagesAutomatically(true);//支持自动加载图片
        /**
         *     LAYER_TYPE_NONE：该view不使用离屏缓冲
         *     LAYER_TYPE_SOFTWARE：该view使用单个bitmap作为离屏缓冲
         *     LAYER_TYPE_HARDWARE：使用纹理作为硬件加速层
         */
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The mixed-content setting exists only from API 21; NEVER_ALLOW blocks http subresources
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        /**
         * 内型是一个供web页面调用的Javascript接口
         * classObj: 映射到js的class
         * interfaceName: 映射到js的class的引用的名称
         */
        webView.addJavascriptInterface(new JsInterface(activity), "AndroidWebView");
        // At 100 the bar is reset to 0 and hidden; any other value shows it with that value, e.g.
        // 40 shows a bar at 40.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == end) {
                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Every navigation passes through startPay, which decides whether an external app takes it
        // instead of the WebView.
        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * 判断qq是否可用
     */
    public static boolean isQQInstall(Context context) {

        // Scans the full installed-package list in order, returning true at the first match and
        // false when the list is null or has no match.
        PackageManager pm = context.getPackageManager();
        // 获取手机上所安装所有应用信息
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查手机上是否安装了微信
     */
    public static boolean isWeixinAvailable(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Same linear scan as isQQInstall, against a different package name.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Despite the names, hideProgress and showProgress dismiss and show the share confirmation
     * dialog, not a progress indicator.
     */
    public void hideProgress() {
        mainShareDialog.dismissDialog();
    }

    public void showProgress() {
        mainShareDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * 静态内部类，弱引用持有 FloatDetailed，避免 handler 引起的泄露
     */
    public static class WebHandler extends Handler {
        WeakReference<FloatDetailed> reference;

        WebHandler(FloatDetailed activity) {
            reference = new WeakReference<FloatDetailed>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatch: 100 loads a payment page, 101 launches the target app from the intoApp
            // fields, 102 handles a share payload, 103 and 104 show or hide the activity's header
            // view.
            switch (msg.what) {
                case 101:
                    try {
                        // A non-numeric or null intoAppCode makes parseInt throw
                        // NumberFormatException, which is caught so nothing is launched; "12"
                        // gives action 12.
                        reference.get().mainWebView.jumpApp(Integer.parseInt(reference.get().mainWebView.intoAppCode), reference.get().mainWebView.intoAppGameId,reference.get().mainWebView.intoAppUrl);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    if (msg.obj != null) {
                        String resultParms = (String) msg.obj;
                        reference.get().mainWebView.share(resultParms);
                    }

                    break;
                case 100:
                    // obj must be the two-element String array built by payMoney: index 0 is the
                    // pay type, index 1 the URL to load.
                    String[] pay = (String[]) msg.obj;
                    reference.get().mainWebView.webPayMoney(pay[0], pay[1]);
                    break;
                case 103:
                    reference.get().mainHeadView.setHeadVisible();
                    break;
                case 104:
                    reference.get().mainHeadView.setHeadGone();
                    break;

            }
        }
    }

    /**
     * 提供一个的方法供js调用，必须加@JavascriptInterface注解
     * 通过js调用本地的java、Android代码
     */
    private class JsInterface {
        /**
         * The same activity as the outer field, used here for package lookups and runOnUiThread.
         */
        Activity context;

        JsInterface(Activity context) {
            this.context = context;
        }

        @JavascriptInterface//必须加注解
        public void share(String resultParms) {
            if (!TextUtils.isEmpty(resultParms)) {
                // Null or empty payloads are dropped before anything is posted, so message 102
                // always carries a non-empty string.
                Message.obtain(mHandler, 102, resultParms).sendToTarget();
            }
        }

        @JavascriptInterface
        public void payMoney(String payType, String returnUrl) {
            // Both strings travel in one array so the handler receives them together on its own
            // thread.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = new String[]{payType, returnUrl};
            mHandler.sendMessage(msg);
        }


        @JavascriptInterface
        public void ServiceGoWx() {
            /**
             * js调用原生界面切换到微信
             */
            if (isWeixinAvailable(context)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "请安装微信", Toast.LENGTH_LONG).show();

            }


        }

        @JavascriptInterface
        public void intoQQ(String qqNum) {
            if (isQQInstall(activity)) {
                // The number is appended unchanged as the uin query value of a chat deep link,
                // which ACTION_VIEW hands to whichever app handles that scheme.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
            } else {
                Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * js调用显示头部
         */
        @JavascriptInterface
        public void showHeadView() {
            // Header visibility is changed through the handler because view changes must run on
            // the main thread, not the bridge thread.
            mHandler.obtainMessage(103).sendToTarget();
        }

        /**
         * js调用隐藏头部
         */
        @JavascriptInterface
        public void hideHeadView() {
            mHandler.obtainMessage(104).sendToTarget();
        }

        /**
         * js调用跳转其他应用
         */
        @JavascriptInterface
        public void intoApp(String code, String uri) {
            intoAppCode = code;
            intoAppUrl = uri;
            // The two-argument overload clears any gameId left by an earlier three-argument call,
            // so the later launch omits the "gid" extra.
            intoAppGameId = null;
            /**
             * 跳转应用
             * code 应用
             * uri 如果APP未安装，跳转的网址；注意跳转的网址需要设置https://
             */
            mHandler.obtainMessage(101).sendToTarget();
        }

        /**
         * js调用跳转其他应用，附带游戏id
         */
        @JavascriptInterface
        public void intoApp(String code, String uri, String gameId) {
            intoAppCode = code;
            intoAppUrl = uri;
            intoAppGameId = gameId;
            mHandler.obtainMessage(101).sendToTarget();
        }


        /**
         * js调用跳转其他应用
         * 如果应用未安装，则打开传入的地址
         */
        @JavascriptInterface
        public void jumpApp(String uri) {
            // When the package is installed, any running process with its name is killed first so
            // it restarts fresh, then it is launched without extras; otherwise a non-empty uri is
            // stored and the confirmation dialog is shown, and an empty uri does nothing.
            if (Util.isAppInstalled(activity, UConstants.packageName)) {
                if (Util.isRunning(activity, UConstants.packageName)) {
                    ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
                        if (amProcess.processName.equals(UConstants.packageName)) {
                            android.os.Process.killProcess(amProcess.pid);
                        }
                    }
                }
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                activity.startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(uri)) {
                    openNewWindowUrl = uri;
                    showProgress();
                }
            }
        }

        /**
         * js调用跳转退出账号
         */
        @JavascriptInterface
        public void loginOut() {
            // Account switching is delegated to whatever receiver listens for the SwitchAccounts
            // broadcast; the activity is finished right after sending it.
            Log.e("gameSdk", "切换账号");
            Intent intent = new Intent();
            intent.setAction("SwitchAccounts");
            intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
            activity.sendBroadcast(intent);
            activity.finish();
        }

        /**
         * js调用外部打开网页
         */
        @JavascriptInterface
        public void findOpenNewWindow(String url) {
            // Opens the URL outside the WebView through ACTION_VIEW; null or empty URLs are
            // ignored.
            if (!TextUtils.isEmpty(url)) {
                //创建Schema的Intent对象.
                Intent intent = new Intent();
                //设置Action为VIEW.
                intent.setAction(Intent.ACTION_VIEW);
                //设置需要跳转Url,以字符串传递的形式作为Schema的数据源
                intent.setData(Uri.parse(url));
                //调用startActivity跳转.
                activity.startActivity(intent);
            }

        }

        /**
         * js动态设置webview 高度
         */
        @JavascriptInterface
        public void setWebHeight(final float height) {
            // The layout change is posted to the UI thread; the height is in dp and is multiplied
            // by density, e.g. 200 at density 3.0 gives 600 px, and the int cast truncates
            // fractions. The WebView's parent must be a LinearLayout for the cast of its layout
            // params to succeed.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.height = (int) (height * webView.getResources().getDisplayMetrics().density);
                    webView.setLayoutParams(layoutParams);
                }
            });
        }

    }

    /**
     * WebViewClient 主要帮助WebView处理各种通知、请求事件的
     */

    class PayWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Both onReceivedError overloads only defer to the default behaviour.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Records the finished URL before measuring so getWebViewUrl has a fallback.
            webUrl = url;
            super.onPageFinished(view, url);
            /**测量宽高**/
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED width and height lets the WebView compute its full
            // content size; no layout pass is requested here.
            webView.measure(w, h);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true means an external app took the URL and the WebView stays where it is; false
            // lets the WebView load it.
            return startPay(url);
        }


        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(WebView view,
                                    WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            // The API 21+ overload converts the request to a string so both overloads share one
            // decision path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        /**
         * Cancelling means a page with a certificate error is not loaded at all.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for its scheme; with no handler
     * startActivity throws ActivityNotFoundException.
     */
    private void jumpOpenNewWindow(String url) {
        //创建Schema的Intent对象.
        Intent intent = new Intent();
        //设置Action为VIEW.
        intent.setAction(Intent.ACTION_VIEW);
        //设置需要跳转Url,以字符串传递的形式作为Schema的数据源
        intent.setData(Uri.parse(url));
        //调用startActivity跳转.
        activity.startActivity(intent);
    }

    /**
     * 解析Scheme协议
     */
    private boolean parseScheme(String url) {
        /** intent拦截，各种app支付 **/
        if ((url.contains("platformapi/startApp")) ||
                (url.contains("platformapi/startapp")) || Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && (url.contains("platformapi") && (url.contains("startApp") || url.contains("startpp")))) {
            // && binds tighter than ||, so the test is true on any API level for
            // "platformapi/startApp" or "platformapi/startapp", and above API 23 also when the URL
            // contains "platformapi" plus "startApp" or "startpp"; e.g.
            // ".../platformapi/startapp?x=1" is true everywhere.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 实现对Scheme协议Url的跳转
     */
    private boolean startPay(String url) {
        try {
            // URLs with this scheme are opened directly as a VIEW intent without further parsing.
            if (url.startsWith("weixin://")) {
                //创建Schema的Intent对象.
                Intent intent = new Intent();
                //设置Action为VIEW.
                intent.setAction(Intent.ACTION_VIEW);
                //设置需要跳转Url,以字符串传递的形式作为Schema的数据源
                intent.setData(Uri.parse(url));
                //调用startActivity跳转.
                activity.startActivity(intent);
                return true;
            } else if (parseScheme(url)) {

                //根据URL生成跳转的Intent.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The intent is rebuilt from an intent: style URI; adding BROWSABLE and clearing
                // the component restricts the launch to activities that accept browsable intents
                // instead of any explicit component named in the URI.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);

                //调用系统startActivity跳转.
                activity.startActivity(intent);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any failure, such as an unparsable URI or no matching activity, is swallowed and
            // returns false so the WebView tries the URL itself.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Prefers the WebView's live URL and falls back to webUrl, which is null after setWebUrl was
     * given an empty value.
     */
    public String getWebViewUrl() {
        String url = webUrl;
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            url = webView.getUrl();
        }
        return url;
    }


    /**
     * 通过 js方式付款
     */
    private void webPayMoney(final String type, String url) {
        // 通过webview打开支付网页
        Map<String, String> extraHeaders = new HashMap<>();
        // The payment page is loaded inside this WebView with a fixed Referer header; the type
        // argument is not part of the request.
        extraHeaders.put("Referer", "https://sdk.vplay648.com");
        webView.loadUrl(url, extraHeaders);
    }


    /**
     * 分享
     */
    private void share(String resultParms) {
        // The JSON must map to WebShareModel with a numeric androidParam, which becomes the action
        // id; the whole JSON is passed on under "share_key" and downurl is the fallback URL, and
        // any parse error is swallowed.
        Gson gson = new Gson();
        WebShareModel webShareModel;
        try {
            webShareModel = gson.fromJson(resultParms, WebShareModel.class);

            if (webShareModel != null) {
                jumpApp(Integer.parseInt(webShareModel.getAndroidParam()),"share_key",resultParms,webShareModel.getDownurl());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转APP
     */
    private void jumpApp(int action,String key,String param,String url){
        // Builds the extras with "actionId" plus the payload under the caller's key, then defers
        // to the Bundle overload.
        Bundle bundle = new Bundle();
        bundle.putInt("actionId",action);
        bundle.putString(key,param);
        jumpApp(action,bundle,url);
    }

    /**
     * 跳转APP
     */
    private void jumpApp(int action,String param,String url){
        // "gid" is added only for a non-empty param, so a null game id leaves the bundle with just
        // "actionId".
        Bundle bundle = new Bundle();
        bundle.putInt("actionId",action);
        if (!TextUtils.isEmpty(param)) {
            bundle.putString("gid", param);
        }
        jumpApp(action,bundle,url);
    }

    /**
     * 跳转APP
     */
    private void jumpApp(int action,Bundle bundle,String url){
        // Installed: any running process of the package is killed, then it is launched with the
        // bundle as extras. Not installed: a non-empty url is opened, and action 9 first asks for
        // confirmation; e.g. a share with androidParam "9" shows the dialog, while "5" opens the
        // URL at once.
        if (Util.isAppInstalled(activity, UConstants.packageName)) {
            //启动浏览
            if (Util.isRunning(activity, UConstants.packageName)) {
                ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
                    if (amProcess.processName.equals(UConstants.packageName)) {
                        android.os.Process.killProcess(amProcess.pid);
                    }
                }
            }
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(url)) {
                if (action == 9) {// 先弹出确认对话框
                    openNewWindowUrl = url;
                    showProgress();
                }else{
                    jumpOpenNewWindow(url);
                }
            }

        }
    }


    public void setWebUrl(String webUrl) {
        // An empty value clears webUrl and shows a toast instead of loading anything.
        if (TextUtils.isEmpty(webUrl)) {
            this.webUrl = null;
            Toast.makeText(activity, "敬请期待", Toast.LENGTH_LONG).show();

        } else {
            this.webUrl = webUrl;
            webView.loadUrl(webUrl);
        }
    }


    /**
     * 回收webview
     */
    public void destroy() {
        // The null check makes repeated calls harmless; the view is detached from its parent
        // before loading is stopped, the clients are cleared and it is destroyed, and afterward no
        // other method that touches webView may be called.
        if (webView != null) {
            // 先从父布局移除，再销毁
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.clearHistory();
            // 移除特定的子View
            webView.removeAllViews();
            webView.stopLoading();
            // 设置 WebChromeClient 对象
            webView.setWebChromeClient(null);
            // 设置 WebViewClient 对象
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
