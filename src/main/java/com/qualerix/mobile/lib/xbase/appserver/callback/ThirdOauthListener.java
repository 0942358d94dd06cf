package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;

/**
 * 第三方授权信息监听器
 */
public interface ThirdOauthListener {

    /**
     * 获取第三方授权信息请求成功
     *
     * @param thirdOauthInfoBean 授权信息
     */
    void onGetThirdOauthInfoSucceed(ThirdOauthInfoBean thirdOauthInfoBean);

    /**
     * 获取第三方授权信息请求失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onThirdOauthFailed(String code, String message);
}
