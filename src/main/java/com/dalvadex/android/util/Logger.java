/*
 * Offers level methods that each take a tag, a message and format arguments and return 0; log
 * forwards to info, and each level method computes a tag with the smg_ prefix.
 */
package com.dalvadex.android.util;

public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    public static int info(final String tag, final String msg, final Object... args) {
        buildTag(tag);
        return 0;
    }

    public static int log(final String tag, final String msg, final Object... args) {
        return info(tag, msg, args);
    }

    public static int debug(final String tag, final String msg, final Object... args) {
        buildTag(tag);
        return 0;
    }

    public static int error(final String tag, final String msg, final Object... args) {
        buildTag(tag);
        return 0;
    }

    public static int warn(final String tag, final String msg, final Object... args) {
        buildTag(tag);
        return 0;
    }

    /**
     * For example, "NetworkHelper" becomes "smg_NetworkHelper".
     */
    private static String buildTag(final String tag) {
        return "smg_" + tag;
    }
}
