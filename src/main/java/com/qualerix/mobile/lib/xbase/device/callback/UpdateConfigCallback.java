/*
 * Reports a config update's outcome; a failure carries a code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;


public interface UpdateConfigCallback {

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);
}
