/* STAND-IN for the Baidu map SDK's general listener (the vendor SDK is not served). */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int state);

    void onGetPermissionState(int state);
}
