/*
 * Listens for the Weibo client download prompt; a cancel is only logged.
 */
package com.dalvadex.android.opensdk;

import com.dalvadex.android.util.Logger;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

/**
 * A cancelled Weibo client download is only logged.
 */
public class WeiboHelperDownloadListener implements IWeiboDownloadListener {
    final WeiboHelper helper;

    public WeiboHelperDownloadListener(WeiboHelper helper) {
        this.helper = helper;
    }

    /**
     * On cancel, no result reaches any login or share listener.
     */
    @Override
    public void onCancel() {
        Logger.info("WeiboAuthHelper", "initShare, cancel weibo download...");
    }
}
