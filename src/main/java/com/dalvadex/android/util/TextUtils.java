package com.dalvadex.android.util;

import android.content.Context;

import com.dalvadex.android.R;

import java.util.regex.Pattern;

/**
 * Input checks use whole-string matches(), so a partial match is false; a null argument throws
 * instead of returning false.
 */
public class TextUtils {

    /**
     * Check if it is numeric.
     */
    public static boolean isNumeric(String str) {
        return Pattern.compile("[0-9]+").matcher(str).matches();
    }

    /**
     * Check if it is mobile phone number.
     */
    public static boolean isMobile(String str) {
        return Pattern.compile("1[0-9]{10}").matcher(str).matches();
    }

    /**
     * Check if it is tel number.
     */
    public static boolean isTel(String str) {
        Logger.info("TextUtils", "isTel: " + str);
        // An all-zero string like "0000000" would pass the first pattern, so it is rejected up
        // front.
        if (Pattern.compile("^[0]+$").matcher(str).matches()) {
            return false;
        }

        // p1 accepts "010-12345678", p2 accepts "12345", p3 accepts "400-123-4567"; dashes are
        // optional.
        Pattern p1 = Pattern.compile("^[0]?[0-9]{2,3}-?[0-9]{5,10}$");
        Pattern p2 = Pattern.compile("^[1-9][0-9]{2,9}$");
        Pattern p3 = Pattern.compile("^[4][0][0]-?[0-9]{3}-?[0-9]{4}$");
        if (p1.matcher(str).matches() ||
            p2.matcher(str).matches() ||
            p3.matcher(str).matches()) {
            return true;
        }

        return false;
    }

    /**
     * Check if it is a phone number: a mobile or a tel number.
     */
    public static boolean isPhoneNumber(String str) {
        return isMobile(str) || isTel(str);
    }

    /**
     * Check if it is a positive number of two to ten digits.
     */
    public static boolean isPositiveNumber(String str) {
        // Accepts "10" to "9999999999", so a single digit or a leading zero fails, and ten digits
        // can exceed int range.
        return Pattern.compile("[1-9][0-9]{1,9}").matcher(str).matches();
    }

    /**
     * Check if it is the right length of password string.
     */
    public static boolean isPasswordLength(String password) {
        // Inclusive bounds, 6 to 20 characters; null throws.
        return password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Limit to the short text.
     */
    public static boolean isShortText(String str) {
        // True for 0 to 10 characters, including the empty string.
        return !(str == null || str.length() >= 11);
    }

    /**
     * Check if string is not blank.
     */
    public static boolean isNotBlank(String str) {
        return !(str == null || str.isEmpty() || str.trim().isEmpty());
    }

    /**
     * Check if string has four characters.
     */
    public static boolean isFourChars(String str) {
        // Length is checked after trim, so " abcd " passes.
        return !(str == null || str.isEmpty() || str.trim().length() != 4);
    }

    /**
     * Format the distance to the readable format.
     */
    public static String formatDistance(Context context, String distanceStr) {
        String result = null;
        if (distanceStr == null) {
            result = context.getString(R.string.smg_not_available_string);
        } else {
            float distance = Float.parseFloat(distanceStr);
            if (distance < 1) {
                int meters = (int) (distance * 1000);
                result = meters < 100 ? "<100m" : meters + "m";
            } else {
                // Uses the default locale, so the decimal separator can be a comma.
                result = String.format("%.1fkm", distance);
            }
        }
        return result;
    }

    /**
     * Format the price to the readable format.
     */
    public static String formatPrice(Context context, String priceStr) {
        // The price text is not reformatted, only prefixed with the currency symbol.
        return priceStr == null ?
                context.getString(R.string.smg_placeholder_string) :
                context.getString(R.string.smg_currency_symbol) + priceStr;
    }

    /**
     * Format the gender to the readable format.
     */
    public static String formatGender(Context context, String gender) {
        // Case-insensitive; any other value, including null, gives an empty string.
        if ("Male".equalsIgnoreCase(gender)) {
            return context.getString(R.string.smg_gender_male);
        } else if ("Female".equalsIgnoreCase(gender)) {
            return context.getString(R.string.smg_gender_female);
        }
        return "";
    }

    /**
     * Hide the middle part of the input phone number.
     */
    public static String maskPhone(Context context, String phone) {
        return phone == null || phone.length() < 7 ?
                context.getString(R.string.smg_not_available_string) :
                phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Get short version string.
     */
    public static String getShortVersion(String version) {
        String[] versions = version.split("\\.");
        // "1.2.3" gives "1.2"; "1.2" or "7" is returned unchanged.
        return versions.length > 2 ? versions[0] + "." + versions[1] : version;
    }

}
