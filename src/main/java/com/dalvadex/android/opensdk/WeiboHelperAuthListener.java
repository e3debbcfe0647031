/*
 * Receives the Weibo SDK's OAuth callbacks and parses the returned bundle into an
 * Oauth2AccessToken kept on the helper. Valid credentials go to LoginHelper.loginPartner, and
 * every other outcome becomes a result code on the listener. Unlike the QQ and WeChat handlers,
 * this one gets its listener through the constructor, not from the helper.
 */
package com.dalvadex.android.opensdk;

import android.os.Bundle;

import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Maps the Weibo OAuth outcome to listener codes. A valid session with uid and token starts a
 * partner login, failures give 1, and cancel gives 2.
 */
public class WeiboHelperAuthListener implements WeiboAuthListener {
    final WeiboHelper helper;

    /**
     * Fixed at construction and may be null; the invalid-session, exception and cancel paths check
     * for that.
     */
    final LoginHelper.AuthListener listener;

    public WeiboHelperAuthListener(WeiboHelper helper,
            LoginHelper.AuthListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    public void onComplete(Bundle values) {
        // Stored on the helper even when invalid, replacing any earlier token.
        helper.accessToken = Oauth2AccessToken.parseAccessToken(values);
        // An invalid session skips the uid and token and logs the bundle's code instead.
        if (helper.accessToken.isSessionValid()) {
            String uid = helper.accessToken.getUid();
            String accessToken = helper.accessToken.getToken();
            // The expiry sent is getExpiresTime() as a decimal string.
            String expiresTime = String.valueOf(helper.accessToken.getExpiresTime());
            Logger.info("WeiboAuthHelper", "onComplete, uid: %s expired: %s",
                    uid, expiresTime);
            if (uid != null && !uid.isEmpty() && accessToken != null && !accessToken.isEmpty()) {
                // "@weibo.auth" marks the partner account, as "@qq.auth" and "@wechat.auth" do for
                // the other providers.
                LoginHelper.getInstance().loginPartner(uid + "@weibo.auth", accessToken,
                        expiresTime, listener);
            } else {
                listener.onLoginResult(1, null);
            }
        } else {
            // "code" may be absent and is then logged as null.
            String code = values.getString("code");
            Logger.error("WeiboAuthHelper", "onComplete, doAuth fail, code: "
                    + code);
            if (listener != null) {
                listener.onLoginResult(1, null);
            }
        }
    }

    /**
     * Any SDK exception is logged through its toString and reported as 1.
     */
    public void onWeiboException(WeiboException e) {
        Logger.error("WeiboAuthHelper", e.toString());
        if (listener != null) {
            listener.onLoginResult(1, null);
        }
    }

    public void onCancel() {
        if (listener != null) {
            listener.onLoginResult(2, null);
        }
    }
}
