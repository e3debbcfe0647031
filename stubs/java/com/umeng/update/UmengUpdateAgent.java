/*
 * STAND-IN for Umeng's update check (the vendor SDK and its update server are not had). The
 * "server" knows no newer version unless a test's own call to setServerVersion gives one; a check
 * compares it with the app's versionName and answers the listener on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;
    private static String serverVersion;

    public static void setServerVersion(String version) {
        serverVersion = version;
    }

    /**
     * The flag is ignored, so no update dialog is ever shown; in the SDK, true lets it pop up its
     * own update dialog.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(Context context) {
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            current = "0";
        }
        final boolean newer = serverVersion != null && compare(serverVersion, current) > 0;
        final UpdateResponse response = new UpdateResponse();
        final UmengUpdateListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onUpdateReturned(newer ? UpdateStatus.Yes : UpdateStatus.No, response);
                }
            }
        });
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
