/*
 * Reports a closed notice and then ends the login. On the worker thread it posts the game id,
 * agent id, current user name and notice id as c, b, z and tt to getNoticeBoardMsgChange.
 * Afterwards it finishes LoginView's static activity and starts TrumpetActivity with LoginView's
 * static listener.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeDismissTask extends AsyncTask<Void, Void, ResultCode> {
    final NoticeDismissListener listener;

    NoticeDismissTask(NoticeDismissListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("WrongThread")
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c", WancmsSDKAppService.gameid);
            jsonObject.put("b", WancmsSDKAppService.agentid);
            jsonObject.put("z", WancmsSDKAppService.userinfo.username);
            // A missing id makes getString throw. The exception is caught, and the body is sent
            // with the keys already added but without tt.
            jsonObject.put("tt", listener.jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(LoginView.acontext).getNoticeBoardMsgChange(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // The result is not inspected, so the activity closes whether the report succeeded or
        // returned null.
        LoginView.acontext.finish();
        TrumpetActivity.setListener(LoginView.loginListener);
        TrumpetActivity.startSelf(LoginView.acontext);
    }
}
