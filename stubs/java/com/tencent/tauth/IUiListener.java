/* STAND-IN for the QQ SDK's UI listener (the vendor SDK is not served). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
