/*
 * Creates and registers one shared WeChat API handle, then uses it to send web-page shares to a
 * chat or to the timeline. Login results from WeChat are handed to onAuthResult, which passes them
 * on to the login callback if one is set. As with the other helpers, only the first context given
 * to getInstance is used.
 */
package com.dalvadex.android.opensdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.ImageHelper;
import com.dalvadex.android.util.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxHelper {
    private static WxHelper instance;

    public static WxHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxHelper(context);
        }
        return instance;
    }

    public IWXAPI api;

    public static String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }

    public LoginHelper.AuthListener authListener;

    private WxHelper(Context context) {
        if (api != null) {
            Logger.debug("WxHelper", "already init..");
            return;
        }

        Logger.debug("WxHelper", "init");
        // If creation fails api stays null, and registration is skipped.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        if (api == null) {
            Logger.warn("WxHelper", "init, createWXAPI fail..");
            return;
        }

        if (!api.registerApp("YOUR_WX_APP_ID")) {
            Logger.warn("WxHelper", "init, registerApp fail..");
        }
    }

    public final void shareWebpage(String title, String description,
            String url, Bitmap bitmap, boolean timeline) {
        Logger.debug("WxHelper", "shareWx, %s, %s, %s, %s",
                title, description, url, timeline);

        // Title and description are required; a share without them is dropped without a log. The
        // url and bitmap may be null, and with no bitmap the message goes out without a thumbnail.
        if (title == null || description == null) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        if (bitmap != null) {
            Logger.debug("WxHelper", "shareWx, thumb %dx%d",
                    bitmap.getWidth(), bitmap.getHeight());
            // The thumbnail bytes come from ImageHelper, which converts the bitmap; the false flag
            // is passed through to it.
            msg.thumbData = ImageHelper.bitmapToByteArray(bitmap, false);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true posts to the timeline, false sends to a single chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * The result code is forwarded with null as the second argument; with no listener set the
     * result is dropped.
     */
    public final void onAuthResult(int result) {
        if (authListener != null) {
            authListener.onLoginResult(result, null);
        }
    }

}
