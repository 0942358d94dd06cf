/*
 * Reports a switch update's outcome; a failure carries a code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;


public interface UpdateSwitchCallback {

    void onUpdateSwitchSucceed();

    void onUpdateSwitchFailed(String errorCode, String errorMsg);
}
