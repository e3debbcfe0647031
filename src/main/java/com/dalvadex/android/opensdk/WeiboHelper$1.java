package com.dalvadex.android.opensdk;

import com.dalvadex.android.util.Logger;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

/**
 * A cancelled Weibo client download is only logged.
 */
public class WeiboHelper$1 implements IWeiboDownloadListener {
    final WeiboHelper helper;

    public WeiboHelper$1(WeiboHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        Logger.info("WeiboAuthHelper", "initShare, cancel weibo download...");
    }
}
