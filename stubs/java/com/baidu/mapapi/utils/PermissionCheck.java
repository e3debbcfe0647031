/*
 * STAND-IN for the Baidu map SDK's key check (the vendor SDK is not served). There is no key
 * server here: the check always refuses and reports an authentication error.
 */
package com.baidu.mapapi.utils;

import android.content.Context;

public class PermissionCheck {
    private static b listener;

    public static class a {
        public int a;
        public int b;
        public String c;
        public String d;
        public String e;
    }

    public interface b {
        void onGetPermissionCheckResult(a result);
    }

    public static void init(Context context, String key, String appName, String cuid) {
    }

    public static void setPermissionCheckResultListener(b l) {
        listener = l;
    }

    public static boolean check() {
        if (listener != null) {
            a refused = new a();
            refused.a = -1;
            refused.b = 200;
            refused.e = "no key server";
            listener.onGetPermissionCheckResult(refused);
        }
        return false;
    }

    public static void destory() {
        listener = null;
    }
}
