/* STAND-IN for the Weibo SDK's client-download listener (the vendor SDK is not served). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
