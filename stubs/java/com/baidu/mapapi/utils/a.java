/* STAND-IN for the Baidu map SDK's device-id helper (the vendor SDK is not served). */
package com.baidu.mapapi.utils;

import android.content.Context;

public class a {
    public static String a(Context context) {
        return context.getPackageName();
    }
}
