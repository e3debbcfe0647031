/* STAND-IN for Agoo's MTOP result (the vendor SDK is not served). */
package org.android.agoo.net.mtop;

public class Result {
    public boolean success;
    public String data;
    public String errorCode;
}
