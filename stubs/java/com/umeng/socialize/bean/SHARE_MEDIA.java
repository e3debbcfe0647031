/* STAND-IN for Umeng social's platforms (the vendor SDK is not served). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, SMS
}
