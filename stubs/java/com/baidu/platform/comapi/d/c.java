/* STAND-IN for a Baidu map SDK internal (the vendor SDK is not served). */
package com.baidu.platform.comapi.d;

public class c {
    public static void a(String uid, String token) {
    }
}
