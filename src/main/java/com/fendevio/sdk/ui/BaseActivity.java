/*
 * Keeps a stack of views where only the top one is set as the content, and wraps the support
 * library permission calls so that a single listener hears the combined outcome of the latest
 * request.
 */
package com.fendevio.sdk.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fendevio.sdk.domain.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 登录等页面的基类：页面以View栈的形式切换，并处理运行时权限
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Results that arrive with any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * The bottom view is never popped, so once anything has been pushed the activity always has a
     * page to show.
     */
    private final Stack<View> viewStack = new Stack<>();
    /**
     * Only the most recent listener is kept; a second request made before the first is answered
     * replaces it.
     */
    private PermissionListener permissionListener;

    /**
     * 显示一个新页面，并把它压入栈中
     */
    public void pushView2Stack(View view) {
        viewStack.push(view);
        // The same View object is set again when it becomes the top after a pop, so its contents,
        // such as typed text, are kept.
        setContentView(view);
    }

    /**
     * 关闭栈顶页面，回到上一个页面
     */
    public void popViewFromStack() {
        // With one view or none the call does nothing: [login] stays [login], while [login,
        // register] pops register and shows login again.
        if (viewStack.size() > 1) {
            viewStack.pop();
            setContentView(viewStack.peek());
        }
    }

    /**
     * 申请运行时权限
     * @return 0 权限已全部授予；1 正在申请，结果回调给listener
     */
    public int requestRunPermission(String[] permissions, PermissionListener listener) {
        // Stored even when 0 is returned, although in that case no callback follows.
        permissionListener = listener;
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // Everything is already granted: no dialog and no callback, so the caller must act on the
        // 0 return itself.
        if (needed.isEmpty()) {
            return 0;
        }
        ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), PERMISSION_REQUEST_CODE);
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null listener means nobody is waiting, so the result is dropped.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults lines up with permissions by index: [CAMERA, STORAGE] with [GRANTED,
        // DENIED] gives denied = [STORAGE]; an empty array leaves denied empty, so onGranted is
        // called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }
}
