/*
 * Static entry points that start a RequestBuilder chain, or build and enqueue a form POST in one
 * call.
 */
package com.qualerix.mobile.lib.base.http;

import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestBuilder;

/**
 * The lib's HTTP client: HttpClient.request().url(..).param(..).build().call().enqueue(..).
 */
public class HttpClient {

    public static RequestBuilder request() {
        return new RequestBuilder();
    }

    /**
     * Posts the given key/value pairs to the url.
     */
    public static <T> void post(String url, Class<T> type, HttpCallback<T> callback, String... keyValues) {
        RequestBuilder builder = request().url(url);
        // Reads the arguments as key, value pairs; an unpaired last key is dropped, so
        // ("a","1","b") posts only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.param(keyValues[i], keyValues[i + 1]);
        }
        builder.build().call().enqueue(type, callback);
    }
}
