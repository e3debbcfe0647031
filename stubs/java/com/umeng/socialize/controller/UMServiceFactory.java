/* STAND-IN for Umeng social's service factory (the vendor SDK is not served). */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
