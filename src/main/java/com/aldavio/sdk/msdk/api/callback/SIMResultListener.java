package com.aldavio.sdk.msdk.api.callback;

import android.os.Bundle;

/**
 * The result of a bridge call, given to the game.
 */
public interface SIMResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
