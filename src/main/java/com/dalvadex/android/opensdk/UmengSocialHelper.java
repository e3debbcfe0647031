/*
 * Builds one shared social-sharing service on first request and configures it: toasts off, a Sina
 * single-sign-on handler, and SMS sharing. Later getInstance calls return that object and ignore
 * their activity argument.
 */
package com.dalvadex.android.opensdk;

import android.app.Activity;

import com.dalvadex.android.util.Logger;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;

public class UmengSocialHelper {
    private static UmengSocialHelper instance;
    public static UmengSocialHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new UmengSocialHelper(activity);
        }
        return instance;
    }
    
    public Activity activity;
    
    private UmengSocialHelper(Activity activity) {
        Logger.info("UmengSocialHelper", "create");
        this.activity = activity;
        
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // If the factory returns nothing, configuration stops here and socialService stays null
        // for every later caller.
        if (socialService == null) {
            Logger.error("UmengSocialHelper", "mController null..");
            return;
        }

        Logger.info("UmengSocialHelper", "disable umeng toast");
        socialService.getConfig().closeToast();

        Logger.info("UmengSocialHelper", "enable sina share");
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        
        Logger.info("UmengSocialHelper", "enable sms share");
        new SmsHandler().addToSocialSDK();
    }

    /**
     * Declared after the constructor but without an initializer, so the value assigned in the
     * constructor is kept.
     */
    public UMSocialService socialService;
}
