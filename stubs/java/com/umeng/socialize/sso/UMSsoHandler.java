/* STAND-IN for Umeng social's platform handler base (the vendor SDK is not served). */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.Set;

public abstract class UMSsoHandler {
    public static final Set<SHARE_MEDIA> platforms = new HashSet<SHARE_MEDIA>();

    abstract SHARE_MEDIA media();

    public void addToSocialSDK() {
        platforms.add(media());
    }
}
