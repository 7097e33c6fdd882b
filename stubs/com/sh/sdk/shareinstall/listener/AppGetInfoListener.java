// Stand-in for the ShareInstall SDK (not served by any registry): receives the install parameters.
package com.sh.sdk.shareinstall.listener;

public interface AppGetInfoListener {
    void onGetInfoFinish(String json);
}
