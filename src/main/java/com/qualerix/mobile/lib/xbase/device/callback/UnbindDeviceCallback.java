/*
 * Reports an unbind's outcome; a failure carries a code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;


public interface UnbindDeviceCallback {

    void onUnbindDeviceSucceed();

    void onUnbindDeviceFailed(String errorCode, String errorMsg);
}
