/*
 * Collects a url and form parameters in insertion order; setting a key again replaces its value in
 * its original position.
 */
package com.qualerix.mobile.lib.base.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public FormRequest build() {
        // The map is passed on without a copy.
        return new FormRequest(url, params);
    }
}
