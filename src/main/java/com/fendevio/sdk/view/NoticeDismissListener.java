/*
 * Handles the notice board's dismiss callback. It keeps the fragment and the notice JSON,
 * dismisses the fragment, and then starts NoticeDismissTask, which reads the JSON's id and ends
 * the login.
 */
package com.fendevio.sdk.view;

import com.fendevio.sdk.ui.NoticeBoardFragment;

import org.json.JSONObject;

class NoticeDismissListener implements NoticeBoardFragment.ClickListenerInterface {
    final NoticeBoardFragment noticeBoardFragment;

    final JSONObject jsonObject;

    NoticeDismissListener(NoticeBoardFragment noticeBoardFragment, JSONObject jsonObject) {
        this.noticeBoardFragment = noticeBoardFragment;
        this.jsonObject = jsonObject;
    }

    @Override
    public void doCancel() {
        this.noticeBoardFragment.dismiss();
        new NoticeDismissTask(this).execute();
    }
}
