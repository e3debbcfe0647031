/*
 * STAND-IN for Umeng social sharing (the vendor SDK and its servers are not had). A direct share
 * goes to a configured platform only and is kept in `shared` (no Weibo server here); SMS also opens
 * the device's SMS composer with the content. Both answer the listener with status 200.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    public static final List<String> shared = new ArrayList<String>();
    private final Config config = new Config();
    private String content;

    public static class Config {
        /**
         * This does nothing in this stub, which shows no toasts; in the SDK it turns off the share
         * status toasts.
         */
        public void closeToast() {
        }

        public void setSsoHandler(UMSsoHandler handler) {
            handler.addToSocialSDK();
        }
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void directShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        if (!UMSsoHandler.platforms.contains(media)) {
            listener.onComplete(media, 40000, new SocializeEntity(content));
            return;
        }
        shared.add(media + ": " + content);
        if (media == SHARE_MEDIA.SMS) {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", content)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        listener.onComplete(media, 200, new SocializeEntity(content));
    }
}
