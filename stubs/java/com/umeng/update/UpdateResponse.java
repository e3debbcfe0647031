/* STAND-IN for Umeng update's answer (the vendor SDK is not served). */
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;
    public final String version;

    public UpdateResponse(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
