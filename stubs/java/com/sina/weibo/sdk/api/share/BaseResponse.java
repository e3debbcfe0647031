/* STAND-IN for the Weibo SDK's share response (the vendor SDK is not served). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
