/*
 * STAND-IN for the Weibo SDK's SSO log-in (the vendor SDK and the Weibo app are not had): it hands
 * the app what Weibo would, the uid of a made-up account (kept for the install), a fresh access
 * token and its lifetime, on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences ids = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        if (!ids.contains("uid")) {
            ids.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(999999999))).commit();
        }
        final Bundle values = new Bundle();
        values.putString("uid", ids.getString("uid", null));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * This does nothing here, since authorize answers by itself; in the SDK it passes the Weibo
     * app's activity result on to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
