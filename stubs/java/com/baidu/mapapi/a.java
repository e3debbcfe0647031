/* STAND-IN for the Baidu map SDK's internal engine handler (the vendor SDK is not served). */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Message;

class a extends Handler {
    private final BMapManager manager;

    a(BMapManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.handleEngineMessage(msg);
    }
}
