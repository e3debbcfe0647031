/*
 * Static helpers over Android framework services: starting activities from a Context, reading
 * display metrics, the app's version name and manifest meta-data, a short OS version label, and
 * whether the app's process is in the foreground. Each method is independent and keeps no state.
 * The lookups that can miss a package return null instead of throwing.
 */
package com.dalvadex.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.List;

public class SystemUtils {

    /**
     * Launch activity.
     */
    public static void startActivity(Context from, Intent to) {
        from.startActivity(to);
    }

    /**
     * Launch activity by class with default intent.
     */
    public static void startActivityOfClass(Context from, Class<?> to) {
        Intent intent = new Intent();
        intent.setClass(from, to);
        from.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_CLEAR_TOP to the caller's own intent, which is changed in place, so any
     * extras the caller put there travel along. When the target activity is already in the task,
     * the activities above it are closed.
     */
    public static void startActivityClearTop(Context from, Class<?> to, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(from, to);
        from.startActivity(intent);
    }

    /**
     * Get display metrics info.
     */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics from the activity window's default display, so an Activity rather than
        // a plain Context is needed.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Get the version name.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Get the system info.
     */
    public static String getSystemInfo() {
        // Keeps at most the major and minor parts: a release of 4.4.2 gives "android 4.4", while
        // 10 or 9.0 pass through unchanged.
        return "android " + TextUtils.getShortVersion(Build.VERSION.RELEASE);
    }

    /**
     * Get meta data from manifest file.
     */
    public static String getMetaData(Activity activity, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                // Stays null when the key is absent or the application declares no meta-data
                // block.
                value = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Check the app is running in the foreground or background
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly like the package counts, and only at foreground
            // importance. A null process list from the system reads as background.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
