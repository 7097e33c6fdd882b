/*
 * Handles the cancel button of the notice-board fragment: it closes the fragment and starts
 * NoticeMsgChangeTaskTwo, which reads the notice JSON kept here through its listener field.
 */
package com.fendevio.sdk.view;

import com.fendevio.sdk.ui.NoticeBoardFragment;

import org.json.JSONObject;

class NoticeCancelListenerTwo implements NoticeBoardFragment.ClickListenerInterface {
    final NoticeBoardFragment noticeBoardFragment;
    final JSONObject jsonObject;

    NoticeCancelListenerTwo(NoticeBoardFragment noticeBoardFragment, JSONObject jsonObject) {
        this.noticeBoardFragment = noticeBoardFragment;
        this.jsonObject = jsonObject;
    }

    @Override
    public void doCancel() {
        noticeBoardFragment.dismiss();
        new NoticeMsgChangeTaskTwo(this).execute();
    }
}
