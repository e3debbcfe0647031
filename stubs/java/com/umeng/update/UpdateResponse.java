/* STAND-IN for Umeng update's answer (the vendor SDK is not served). */
package com.umeng.update;

public class UpdateResponse {
}
