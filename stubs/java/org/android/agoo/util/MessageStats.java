/* STAND-IN for Agoo's message statistics (the vendor SDK and its stats server are not had): counts only. */
package org.android.agoo.util;

import android.content.Context;

public class MessageStats {
    public static int largeBatches, parseErrors, serverErrors;

    public static void recordLargeBatch(Context context) {
        largeBatches++;
    }

    public static void recordParseError(Context context, String data) {
        parseErrors++;
    }

    public static void recordServerError(Context context, String errorCode) {
        serverErrors++;
    }
}
