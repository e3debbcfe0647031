/* STAND-IN for Agoo push's message listener (the vendor SDK is not served). */
package org.android.agoo.message;

public interface MessageListener {
    void onHandleError(String error);

    void onHandleMessage(String message);
}
