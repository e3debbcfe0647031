/*
 * Holds fixed configuration values; the private constructor prevents instances from being created.
 */
package com.evlabex.smg.client;

final public class Constants {
    private Constants() {
    }

    public static final String APPBACKEND_ENDPOINT = "http://p.appbackend.example";
}
