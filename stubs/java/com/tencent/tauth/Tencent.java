/*
 * STAND-IN for the QQ SDK (the vendor SDK and the QQ app are not had). Log-in hands the app what
 * QQ would: the openid of a made-up account (kept for the install), a fresh access token and its
 * lifetime, delivered on the main thread. Shares are kept in `shares` for whoever checks them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Tencent {
    public static final List<Bundle> shares = new ArrayList<Bundle>();
    private final Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return (expiresAt - System.currentTimeMillis()) / 1000;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        openId = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE).getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE).edit().putString("openid", openId).commit();
        }
        accessToken = UUID.randomUUID().toString().replace("-", "");
        expiresAt = System.currentTimeMillis() + 7776000000L;
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId).put("access_token", accessToken).put("expires_in", String.valueOf(getExpiresIn()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    /**
     * This does nothing here because login answers on its own; in the SDK it hands the QQ
     * activity's result to the pending listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shares.add(params);
        if (listener != null) {
            // The listener is answered at once with an empty object, whereas the SDK answers only
            // after the QQ app returns.
            listener.onComplete(new JSONObject());
        }
    }
}
