/*
 * Handles the JSON answer of the WeChat code-for-token exchange started in WXEntryActivity. It
 * passes the openid and access token to LoginHelper.loginPartner as an @wechat.auth account, or
 * reports 1 to helper.authListener when the answer lacks them or the request fails. Both callbacks
 * are final, so subclasses cannot change this mapping.
 */
package com.dalvadex.android.opensdk;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WxHelperTokenHandler extends JsonHttpResponseHandler {
    final WxHelper helper;

    public WxHelperTokenHandler(WxHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        String accessToken = null;
        String expiresIn = null;
        String openid = null;
        // Read in order, so a missing openid leaves all three null and a missing token leaves
        // expiresIn null.
        try {
            openid = response.getString("openid");
            accessToken = response.getString("access_token");
            expiresIn = response.getString("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.info("WxHelper", "onSuccess, uid: %s expired: %s",
                openid, expiresIn);
        // expiresIn is not checked and can reach loginPartner as null.
        if (openid != null && !openid.isEmpty() && accessToken != null && !accessToken.isEmpty()) {
            LoginHelper.getInstance().loginPartner(
                    openid + "@wechat.auth", accessToken, expiresIn,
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

        // Network or HTTP failures end the same way as missing fields: code 1, reported only when
        // a listener is set.
        if (helper.authListener != null) {
            helper.authListener.onLoginResult(1, null);
        }
    }
}
