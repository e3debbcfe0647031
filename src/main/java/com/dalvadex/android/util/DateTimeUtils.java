/*
 * Turns timestamp strings of the form yyyy-MM-dd HH:mm:ss, read as UTC, into display text and
 * expiry checks, and offers millisecond unit constants. formatDateString parses a string and hands
 * the instant to formatRelativeDate, while isExpired and getExpiryText compare it with the current
 * time. Null or unreadable input yields the not-available string where text is returned.
 * isPastDate instead reads a date-only string in the device's zone.
 */
package com.dalvadex.android.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.dalvadex.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    public static int MILLIS_PER_SECOND = 1000;

    public static int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

    public static int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
     */
    public static int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static String formatRelativeDate(final Context context, final long when, final boolean brief) {
        // Both Time objects use the device's default zone, so the year and day boundaries compared
        // below are local ones.
        final Time then = new Time();
        then.set(when);
        final Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime() we want for all cases.
        int formatFlags =
                DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL
                        | DateUtils.FORMAT_CAP_AMPM;

        // If the date is from a different year, show the date and year.
        if (then.year != now.year)
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        else if (then.yearDay != now.yearDay)
            // If it is from a different day than today, show only the date.
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        else
            // Otherwise, if the date is from today, show the time.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;

        return DateUtils.formatDateTime(context, when, formatFlags);
    }

    public static String formatDateString(final Context context, final String dateString) {
        if (dateString == null) return context.getString(R.string.smg_not_available_string);

        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared;
        // Locale.US fixes number parsing whatever the device language.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date targetDate = null;
        try {
            targetDate = dateFormat.parse(dateString);
        } catch (final ParseException e) {
            Logger.warn("DateTimeUtils", e.toString());
            return context.getString(R.string.smg_not_available_string);
        }
        return formatRelativeDate(context, targetDate.getTime(), false);
    }

    public static boolean isExpired(final String dateString) {
        if (dateString == null) return false;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date targetDate = null;
        try {
            targetDate = dateFormat.parse(dateString);
        } catch (final ParseException e) {
            Logger.warn("DateTimeUtils", e.toString());
            return false;
        }
        // A timestamp equal to the current time already counts as expired. A null or unreadable
        // string never expires.
        return targetDate.getTime() - System.currentTimeMillis() <= 0;
    }

    public static boolean isPastDate(final String dateString) {
        // Unlike the other parsers, this one uses the default locale and zone, and the date means
        // local midnight, so today's own date already counts as past.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date targetDate = null;
        try {
            targetDate = dateFormat.parse(dateString);
        } catch (final ParseException e) {
            // An unreadable string leaves targetDate null, so the method returns false.
            Logger.error("DateTimeUtils", e.toString());
        }
        return targetDate != null && targetDate.getTime() < System.currentTimeMillis();
    }

    public static String getExpiryText(final Context context, final String dateString) {
        if (dateString == null) return context.getString(R.string.smg_not_available_string);

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date targetDate = null;
        try {
            targetDate = dateFormat.parse(dateString);
        } catch (final ParseException e) {
            Logger.warn("DateTimeUtils", e.toString());
            return context.getString(R.string.smg_not_available_string);
        }
        // Fractional days left, which turns negative once the instant has passed.
        final double daysLeft =
                (double) (targetDate.getTime() - System.currentTimeMillis()) / (double) DateTimeUtils.MILLIS_PER_DAY;
        // Example: 2.3 days left rounds up to 3; exactly 7.0 still shows 7, while 7.01 gives the
        // 7-plus text; 0.5 gives the one-day text.
        if (daysLeft <= 0) return context.getString(R.string.smg_product_expired);
        if (daysLeft <= 1) return context.getString(R.string.smg_product_expired_in_1_day);
        if (daysLeft > 7)
            return context.getString(R.string.smg_product_expired_in_7plus_day);
        else {
            // round up here
            final int daysLeftInt = (int) Math.ceil((double) daysLeft);
            return context.getString(R.string.smg_product_expired_in, Integer.valueOf(daysLeftInt));
        }
    }

    public static String formatDateWithDots(final Context context, final String dateString) {
        if (null == dateString) return "";

        // Needs at least 10 characters, since substring(0, 10) throws otherwise; the yyyy-MM-dd
        // prefix becomes yyyy.MM.dd and any time part is dropped.
        return dateString.substring(0, 10).replace("-", ".");
    }

}
