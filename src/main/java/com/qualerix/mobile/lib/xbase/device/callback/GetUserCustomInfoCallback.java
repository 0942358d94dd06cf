/*
 * Receives a CustomConfigV2 on success, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;

public interface GetUserCustomInfoCallback {

    void onGetUserCustomInfoSucceed(CustomConfigV2 customConfig);

    void onGetUserCustomInfoFailed(String code, String errorMsg);
}
