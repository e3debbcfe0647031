/* STAND-IN for the QQ SDK's error (the vendor SDK is not served). */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
