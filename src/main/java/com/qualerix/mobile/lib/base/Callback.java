package com.qualerix.mobile.lib.base;

/**
 * Result of an asynchronous call: a success with or without a value, or a failure.
 */
public abstract class Callback<T> {

    public void onSucceed() {
    }

    public void onSucceed(T result) {
    }

    public abstract void onFailed(String errorCode, String errorMessage);
}
