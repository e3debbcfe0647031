/*
 * Pairs a base URL with its own AsyncHttpClient; the constructor sets only the URL.
 */
package com.dalvadex.android.util;

import com.loopj.android.http.AsyncHttpClient;

public class HttpHelper {

    public String baseUrl =
            null;
    public AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

    public HttpHelper(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
