package com.dalvadex.android.opensdk;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WxHelper$1 extends JsonHttpResponseHandler {
    final WxHelper helper;

    public WxHelper$1(WxHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        String access_token = null;
        String expires_in = null;
        String openid = null;
        // Read in order, so a missing openid leaves all three null and a missing token leaves
        // expires_in null.
        try {
            openid = response.getString("openid");
            access_token = response.getString("access_token");
            expires_in = response.getString("expires_in");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Logger.info("WxHelper", "onSuccess, uid: %s expired: %s",
                openid, expires_in);
        // expires_in is not checked and can reach loginPartner as null.
        if (openid != null && !openid.isEmpty() && access_token != null && !access_token.isEmpty()) {
            LoginHelper.getInstance().loginPartner(
                    openid + "@wechat.auth", access_token, expires_in,
                    helper.authListener);
        } else {
            if (helper.authListener != null) {
                helper.authListener.onLoginResult(1, null);
            }
        }
    }

    @Override
    public final void onFailure(Throwable e, JSONObject errorResponse) {
        Logger.error("WxHelper", "onFailure, " + errorResponse.toString());

        if (helper.authListener != null) {
            helper.authListener.onLoginResult(1, null);
        }
    }
}
