/*
 * Logs a Umeng direct share as it starts and as it completes. SharePopupWindow creates one of
 * these for each Sina or SMS share.
 */
package com.dalvadex.android.opensdk;

import com.dalvadex.android.util.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Post callback that only logs; the share result is not passed to anyone else.
 */
public class UmengSocialHelperPostListener implements SocializeListeners.SnsPostListener {
    final UmengSocialHelper helper;

    public UmengSocialHelperPostListener(UmengSocialHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStart() {
        // Logged once, when Umeng begins the share.
        Logger.info("UmengSocialHelper", "directShare, onStart");
    }

    /**
     * The status integer is logged as received, and nothing branches on success or failure.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int status,
            SocializeEntity socializeEntity) {
        // Both the media and the entity are printed with toString.
        Logger.info("UmengSocialHelper", "directShare, onComplete share_media %s, status %d, socializeEntity %s",
                share_media.toString(), status, socializeEntity.toString());
    }
}
