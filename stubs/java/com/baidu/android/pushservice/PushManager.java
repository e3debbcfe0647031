/*
 * STAND-IN for Baidu Cloud Push's PushManager (the vendor SDK is not served). startWork binds this
 * install to the push service the way the SDK reports it: the app's push receiver gets a bind
 * broadcast with a made-up user id and channel id, kept for the install.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    /**
     * loginType is ignored here, whereas the Baidu SDK uses it to tell an API key from an access
     * token. A null apiKey is the only failure reported.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences ids = context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
        if (!ids.contains("user_id")) {
            ids.edit().putString("user_id", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())))
                    .putString("channel_id", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())))
                    .commit();
        }
        Intent bind = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", "method_bind")
                .putExtra("error_msg", apiKey == null ? 10001 : 0)
                .putExtra("app_id", apiKey)
                .putExtra("user_id", ids.getString("user_id", null))
                .putExtra("channel_id", ids.getString("channel_id", null))
                .putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(bind);
    }
}
