/* STAND-IN for Umeng social's SMS handler (the vendor SDK is not served). */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {
    @Override
    SHARE_MEDIA media() {
        return SHARE_MEDIA.SMS;
    }
}
