package com.qualerix.mobile.lib.base.http.callback;

/**
 * Result of a cloud call, delivered on the main thread.
 */
public interface HttpCallback<T> {

    void onSucceed(T result);

    void onFailed(String code, String message);
}
