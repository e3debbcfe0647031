/* STAND-IN for the Weibo SDK's handler interfaces (the vendor SDK is not served). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
