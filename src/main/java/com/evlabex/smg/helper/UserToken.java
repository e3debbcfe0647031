/*
 * Keeps one process-wide token string in a static field; setUserToken overwrites it and
 * getUserToken returns the latest value.
 */
package com.evlabex.smg.helper;

public class UserToken {
    private static String user_token = "";

    public static String getUserToken() {
        return UserToken.user_token;
    }

    public static void setUserToken(String userToken) {
        user_token = userToken;
    }
}
