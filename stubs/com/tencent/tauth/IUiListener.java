// Stand-in for the QQ Open SDK (not served by any registry): the listener the SDK reports to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
