/* STAND-IN for the Baidu map SDK's native engine wrapper (the engine cannot be had): it never starts. */
package com.baidu.platform.comapi;

import android.content.Context;

public class a_2 {
    public static boolean a_3 = false;

    public boolean a(Context context) {
        return false;
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
