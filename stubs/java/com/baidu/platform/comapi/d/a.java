/* STAND-IN for a Baidu map SDK internal (the vendor SDK is not served). */
package com.baidu.platform.comapi.d;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}
