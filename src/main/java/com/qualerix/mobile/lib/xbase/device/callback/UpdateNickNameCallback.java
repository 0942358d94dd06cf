/*
 * Receives the new nickname on success, or a code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;


public interface UpdateNickNameCallback {

    void onUpdateNickNameSucceed(String newNickName);

    void onUpdateNickNameFailed(String code, String errorMsg);
}
