/* STAND-IN for Umeng update's listener (the vendor SDK is not served). */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
