/*
 * Holds only a no-argument callback interface, used by MainShareDialog.
 */
package com.fendevio.sdk.widget.dialog;

/**
 * 未成年人提示框的回调
 */
public class NonageDialog {

    public interface RealNameListener {
        void submit();
    }
}
