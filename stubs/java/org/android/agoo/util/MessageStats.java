/* STAND-IN for Agoo's message statistics (the vendor SDK and its stats server are not had): records nothing. */
package org.android.agoo.util;

import android.content.Context;

public class MessageStats {
    public static void recordLargeBatch(Context context) {
    }

    public static void recordParseError(Context context, String data) {
    }

    public static void recordServerError(Context context, String errorCode) {
    }
}
