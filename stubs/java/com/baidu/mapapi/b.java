/* STAND-IN for the Baidu map SDK's internal network receiver (the vendor SDK is not served). */
package com.baidu.mapapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class b extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
