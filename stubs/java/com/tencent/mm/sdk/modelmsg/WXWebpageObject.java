/* STAND-IN for the WeChat SDK's web page object (the vendor SDK is not served). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
