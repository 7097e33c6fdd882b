// Stand-in for the QQ Open SDK (not served by any registry): an error reported to IUiListener.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
