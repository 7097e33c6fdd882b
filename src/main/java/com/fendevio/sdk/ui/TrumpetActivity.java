/*
 * Lets the logged-in account pick one of its sub-accounts and reports the pick as a login. The
 * host sets a static OnLoginListener with setListener and opens the screen with startSelf.
 * onCreate attaches the adapter and starts TrumpetTask, which loads the list for the current
 * username into trumpets. A tap calls choose, which marks the session as logged in, records the
 * sub-account name and passes a LogincallBack to the listener. An empty or failed load reports
 * loginError instead, and in both cases the activity finishes.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号选择：列出账号下的小号，选中后登录成功
 */
public class TrumpetActivity extends Activity {

    /**
     * Static, so it must be set before startSelf, and it stays set for later openings.
     */
    private static OnLoginListener loginListener;
    private ListView lv_trumpet;
    /**
     * Backing list for the adapter, filled once by TrumpetTask on the main thread.
     */
    private List<TrumpetResult.DataBean> trumpets = new ArrayList<>();

    public static void setListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, TrumpetActivity.class);
        // A non-activity context, such as the application, has no task to start into, so NEW_TASK
        // is required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_trumpet"));
        // Touching outside the window does not close it.
        setFinishOnTouchOutside(false);
        lv_trumpet = findViewById(MResource.getIdByName(this, "id", "lv_trumpet"));
        lv_trumpet.setAdapter(adapter);
        lv_trumpet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes trumpets directly, the same list the adapter shows.
                choose(trumpets.get(position));
            }
        });
        new TrumpetTask().execute();
    }

    private void choose(TrumpetResult.DataBean trumpet) {
        WancmsSDKAppService.isLogin = true;
        WancmsSDKAppService.userinfo.trumpetusername = trumpet.getUsername();
        LogincallBack callBack = new LogincallBack();
        callBack.sign = trumpet.getSign();
        // login_time arrives as text; an empty value becomes 0, and "12345" parses to 12345L.
        callBack.logintime = TextUtils.isEmpty(trumpet.getLogin_time()) ? 0 : Long.parseLong(trumpet.getLogin_time());
        callBack.username = trumpet.getUsername();
        // Without a listener the login state is still set, but no caller is told.
        if (loginListener != null) {
            loginListener.loginSuccess(callBack);
        }
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class TrumpetTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // The list is requested for the main account's username taken from shared state.
            return GetDataImpl.getInstance(TrumpetActivity.this).getTrumpetList(WancmsSDKAppService.userinfo.username);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Only a non-empty list is shown; an empty list falls through to the failure path
            // below.
            if (result != null && result.mdatas.size() > 0) {
                trumpets.addAll(result.mdatas);
                adapter.notifyDataSetChanged();
                return;
            }
            // The server's message is used when present, otherwise the fixed fallback text. The
            // same text goes to the toast and to loginError, with code 0 when there was no reply.
            String msg = result != null && !TextUtils.isEmpty(result.datas.getMsg()) ? result.datas.getMsg() : "获取小号失败";
            Toast.makeText(TrumpetActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (loginListener != null) {
                loginListener.loginError(new LoginErrorMsg(result != null ? result.code : 0, msg));
            }
            finish();
        }
    }

    /**
     * Adapter over trumpets; each row's id is its position.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int position) {
            return trumpets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and only a new row is inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(MResource.getIdByName(TrumpetActivity.this, "layout", "wancms_trumpet_item"), parent, false);
            }
            TrumpetResult.DataBean trumpet = trumpets.get(position);
            TextView tv_name = view.findViewById(MResource.getIdByName(TrumpetActivity.this, "id", "tv_trumpet_name"));
            // Shows the nickname when it is set, otherwise the account name.
            tv_name.setText(TextUtils.isEmpty(trumpet.getNickname()) ? trumpet.getUsername() : trumpet.getNickname());
            return view;
        }
    };
}
