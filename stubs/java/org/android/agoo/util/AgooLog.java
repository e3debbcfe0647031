/* STAND-IN for Agoo's logger (the vendor SDK is not served). */
package org.android.agoo.util;

import android.util.Log;

public class AgooLog {
    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
