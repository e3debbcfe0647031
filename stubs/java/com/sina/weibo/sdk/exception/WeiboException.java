/* STAND-IN for the Weibo SDK's exception (the vendor SDK is not served). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
