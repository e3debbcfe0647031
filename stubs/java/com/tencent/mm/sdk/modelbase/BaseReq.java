/* STAND-IN for the WeChat SDK's request base (the vendor SDK is not served). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
