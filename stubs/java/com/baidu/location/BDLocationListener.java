/* STAND-IN for Baidu location's listener interface (the vendor SDK is not served). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
