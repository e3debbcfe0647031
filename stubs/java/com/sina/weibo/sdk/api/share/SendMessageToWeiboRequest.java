/* STAND-IN for the Weibo SDK's share request (the vendor SDK is not served): a text message. */
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest {
    public String transaction;
    public String text;
}
