/* STAND-IN for the Weibo SDK's auth settings (the vendor SDK is not served). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    /**
     * All the arguments are dropped in this stub; the SDK keeps them as the app's auth settings
     * for the log-in.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
