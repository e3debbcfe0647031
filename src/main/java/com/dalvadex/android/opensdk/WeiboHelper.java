/*
 * Shared holder for Weibo authentication and sharing objects; the fields are filled in by the code
 * that uses them, and buildTransaction makes request identifiers.
 */
package com.dalvadex.android.opensdk;

import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboHelper {
    private static WeiboHelper instance;

    public static WeiboHelper getInstance() {
        if (instance == null) {
            instance = new WeiboHelper();
        }
        return instance;
    }

    public Context context;

    Oauth2AccessToken accessToken;

    public WeiboAuth weiboAuth;

    public SsoHandler ssoHandler;

    public IWeiboShareAPI shareApi = null;

    /**
     * Appends the current time in milliseconds to the type, e.g. "text" with 12345 gives
     * "text12345"; two calls of the same type within one millisecond give equal ids.
     */
    public static String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }

}
