/*
 * Formats printf-style messages and writes them to the Android log under tags prefixed with
 * smgsdk_, with one method per log level. Because LOGGABLE is a constant false, every method
 * returns without formatting or logging anything.
 */
package com.evlabex.smg.utils;

public class Logger
{
	private static final String TAG_PREFIX = "smgsdk_";
	private static final String FORMAT_EMPTY = "";
	private static final String FORMAT_ERR = "FormatError";
	private static final boolean APPEND_LOGGER_PREFIX = true;
	
	private static final boolean LOGGABLE = false;
	
	private static String getFullTag(String tag)
	{
		return TAG_PREFIX + tag;
	}
	
	private static String format(String fmt, Object... args)
	{
		try {
			// A null format becomes the bare prefixed tag. A bad pattern or mismatched arguments
			// throws a RuntimeException subclass, which is caught below so formatting errors do
			// not reach the caller.
			return String.format(fmt == null ? getFullTag(FORMAT_EMPTY) : fmt, args);
		} catch (RuntimeException e) {
			System.out.println("format error: reason=" + e.getMessage() +
					", format=" + fmt);
			// The fallback keeps the raw pattern: fmt "%d" with a String argument yields
			// "smgsdk_FormatError: %d".
			return getFullTag(FORMAT_ERR) + ": " + fmt;
		}
	}
	
	public static void v(String tag, String fmt, Object... args)
	{
		if (LOGGABLE) android.util.Log.v(getFullTag(tag),
				APPEND_LOGGER_PREFIX ? "[logger.impl: android.util] " + format(fmt, args) : format(fmt, args));
	}
	
	public static void d(String tag, String fmt, Object... args)
	{
		if (LOGGABLE) android.util.Log.d(getFullTag(tag),
				APPEND_LOGGER_PREFIX ? "[logger.impl: android.util] " + format(fmt, args) : format(fmt, args));
	}
	
	public static void i(String tag, String fmt, Object... args)
	{
		if (LOGGABLE) android.util.Log.i(getFullTag(tag),
				APPEND_LOGGER_PREFIX ? "[logger.impl: android.util] " + format(fmt, args) : format(fmt, args));
	}
	
	public static void w(String tag, String fmt, Object... args)
	{
		if (LOGGABLE) android.util.Log.w(getFullTag(tag),
				APPEND_LOGGER_PREFIX ? "[logger.impl: android.util] " + format(fmt, args) : format(fmt, args));
	}
	
	public static void e(String tag, String fmt, Object... args)
	{
		if (LOGGABLE) android.util.Log.e(getFullTag(tag),
				APPEND_LOGGER_PREFIX ? "[logger.impl: android.util] " + format(fmt, args) : format(fmt, args));
	}
}
