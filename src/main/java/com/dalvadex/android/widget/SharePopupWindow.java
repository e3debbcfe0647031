/*
 * Wires six target buttons in the inflated content view to one click listener. That listener
 * dismisses the popup, pulls fresh content from the ShareListener and hands it to the matching SDK
 * helper. WeChat and QQ receive title, text and URL as separate fields, while Weibo, Sina and SMS
 * get them joined into one message.
 */
package com.dalvadex.android.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dalvadex.android.R;
import com.dalvadex.android.opensdk.TencentHelper;
import com.dalvadex.android.opensdk.UmengSocialHelper;
import com.dalvadex.android.opensdk.UmengSocialHelperPostListener;
import com.dalvadex.android.opensdk.WeiboHelper;
import com.dalvadex.android.opensdk.WxHelper;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Popup of share targets: WeChat friends and moments, Weibo, QQ, Sina (through Umeng) and SMS.
 * Title, text, thumbnail and URL come from the listener when a target is picked.
 */
public class SharePopupWindow extends GenericPopupWindow {
    /**
     * Queried on every click, so each share uses the content of that moment; getThumb is called
     * only for the WeChat targets.
     */
    public interface ShareListener {
        String getTitle();

        String getText();

        Bitmap getThumb();

        String getUrl();
    }

    private final ShareListener shareListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before any SDK call, so it is gone even if sharing opens another
            // screen or fails.
            popupWindow.dismiss();
            String title = shareListener.getTitle();
            String text = shareListener.getText();
            String url = shareListener.getUrl();
            // Parts are joined with single spaces: title A, text B and URL u give "A B u", and a
            // null part appears as the word null.
            String message = title + " " + text + " " + url;
            switch (v.getId()) {
                case R.id.share_wx_session:
                // Both WeChat ids share one call, and the last argument is true only for the
                // timeline button.
                case R.id.share_wx_timeline:
                    WxHelper.getInstance(activity.getApplicationContext()).shareWebpage(title, text, url,
                            shareListener.getThumb(), v.getId() == R.id.share_wx_timeline);
                    break;
                case R.id.share_weibo:
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = WeiboHelper.buildTransaction("text");
                    request.text = message;
                    WeiboHelper.getInstance().shareApi.sendRequest(request);
                    break;
                case R.id.share_qq:
                    Bundle params = new Bundle();
                    params.putString("title", title);
                    params.putString("summary", text);
                    params.putString("targetUrl", url);
                    // No listener is passed to shareToQQ, so the QQ outcome is not observed here.
                    TencentHelper.getInstance(activity).tencent.shareToQQ(activity, params, null);
                    break;
                case R.id.share_sina:
                // Sina and SMS both go through Umeng with the joined message; only the SHARE_MEDIA
                // value differs.
                case R.id.share_sms:
                    UmengSocialHelper umeng = UmengSocialHelper.getInstance(activity);
                    umeng.socialService.setShareContent(message);
                    umeng.socialService.directShare(activity, v.getId() == R.id.share_sms ? SHARE_MEDIA.SMS
                            : SHARE_MEDIA.SINA, new UmengSocialHelperPostListener(umeng));
                    break;
            }
        }
    };

    public SharePopupWindow(Activity activity, int contentViewId, ShareListener listener) {
        super(activity, contentViewId);
        this.shareListener = listener;
        // All six ids must exist in the contentViewId layout, or findViewById returns null and the
        // constructor throws.
        for (int id : new int[]{R.id.share_wx_session, R.id.share_wx_timeline, R.id.share_weibo, R.id.share_qq,
                R.id.share_sina, R.id.share_sms}) {
            contentView.findViewById(id).setOnClickListener(clickListener);
        }
    }

    /**
     * Shows the targets at the bottom of the anchor's window.
     */
    public final void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
