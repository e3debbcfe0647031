/*
 * Receives the QQ SDK's login callbacks. It turns the JSON result either into
 * LoginHelper.loginPartner, with the openid as the account, or into a result code on
 * helper.authListener. The listener is read from the helper when each callback runs, so whichever
 * listener the helper holds at that moment gets the result.
 */
package com.dalvadex.android.opensdk;

import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the QQ login outcome to helper.authListener. Complete credentials start a partner login,
 * errors or missing fields give 1, and cancel gives 2.
 */
public class TencentHelperLoginListener implements IUiListener {
    final TencentHelper helper;

    public TencentHelperLoginListener(TencentHelper helper) {
        this.helper = helper;
    }

    public void onComplete(Object o) {
        // Assumes the SDK hands a JSONObject; anything else throws ClassCastException.
        JSONObject values = (JSONObject) o;
        String token = null;
        String openid = null;
        String expires = null;
        // Fields are read in order, so a missing openid leaves all three null and a missing token
        // leaves expires null.
        try {
            openid = values.getString("openid");
            token = values.getString("access_token");
            expires = values.getString("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.info("TencentHelper", "onComplete, uid: %s expired: %s",
                openid, expires);
        // expires is not checked and can reach loginPartner as null.
        if (openid != null && !openid.isEmpty() && token != null && !token.isEmpty()) {
            LoginHelper.getInstance().loginPartner(
                    openid + "@qq.auth", token, expires, helper.authListener);
        } else {
            // Failure is reported only when a listener is set; otherwise the outcome is dropped.
            if (helper.authListener != null) {
                helper.authListener.onLoginResult(1, null);
            }
        }
    }

    public void onError(UiError e) {
        // The UiError's code, message and detail are all logged before 1 is reported.
        Logger.error("TencentHelper", "onError, %d %s %s",
                e.errorCode, e.errorMessage, e.errorDetail);

        if (helper.authListener != null) {
            helper.authListener.onLoginResult(1, null);
        }
    }

    public void onCancel() {
        if (helper.authListener != null) {
            helper.authListener.onLoginResult(2, null);
        }
    }

}
