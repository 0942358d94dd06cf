/*
 * Receives the outcome of loading a CustomConfigBean: the config, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;

public interface GetCustomConfigCallback {

    void onGetCustomInfoSucceed(CustomConfigBean customConfig);

    void onGetCustomInfoFailed(String code, String errorMsg);
}
