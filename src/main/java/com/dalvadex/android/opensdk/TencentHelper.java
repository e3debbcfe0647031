/*
 * Holds one shared Tencent SDK handle plus the login callback used by the QQ login flow, and tells
 * whether the current user signed in through QQ. Only the context from the first getInstance call
 * is used; later arguments are ignored.
 */
package com.dalvadex.android.opensdk;

import android.content.Context;

import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.protocol.LoginHelper;
import com.tencent.tauth.Tencent;

public class TencentHelper {
    private static TencentHelper instance;

    public static TencentHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TencentHelper(context);
        }
        return instance;
    }

    public Tencent tencent;

    public Context context;

    public LoginHelper.AuthListener authListener;
    
    private TencentHelper(Context context) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        this.context = context;
    }

    public static boolean isQqAccount() {
        return SmgApp.getInstance().user != null && SmgApp.getInstance().user.email != null
                && SmgApp.getInstance().user.email.endsWith("@qq.auth");
    }

}
