/* STAND-IN for Umeng social's Sina Weibo handler (the vendor SDK is not served). */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    @Override
    SHARE_MEDIA media() {
        return SHARE_MEDIA.SINA;
    }
}
