/*
 * Keeps the signed-in user's info as the raw response string of the account info API and reads
 * single fields from it on demand. refreshUserInfo replaces the string only when the response
 * differs, and getUserPhone parses the phone field from whatever string is held.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.event.account.EventUserInfoChange;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, as last loaded from the cloud; a change of it posts EventUserInfoChange.
 */
public class RKAccountCenter {

    private static final RKAccountCenter INSTANCE = new RKAccountCenter();
    /**
     * The raw response text, null until the first successful refresh.
     */
    private String userInfo;

    public static RKAccountCenter getInstance() {
        return INSTANCE;
    }

    public void refreshUserInfo() {
        HttpClient.post(EnvConfig.apiUrl("/v1/account/info"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String info) {
                // TextUtils.equals treats two nulls as equal, so the first load posts the event
                // unless the response is null as well, and an identical response posts nothing.
                if (!TextUtils.equals(info, userInfo)) {
                    userInfo = info;
                    EventBus.getDefault().post(new EventUserInfoChange());
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // On failure the old info stays in place, and the failure is only logged.
                Logger.error("refreshUserInfo failed ", code, " ", message);
            }
        });
    }

    /**
     * The user's phone number; null until the user info is loaded.
     */
    public String getUserPhone() {
        return userInfo == null ? null : JsonHelper.getString(userInfo, "phone");
    }
}
