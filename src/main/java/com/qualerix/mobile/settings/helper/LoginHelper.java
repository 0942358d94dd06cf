/*
 * Requests an SMS verification code for a phone number and logs in with that code through the
 * com.kugou calls, returning the login token through a Callback. Both entry points first check
 * needsKugouConfig and, when it is true, run AppServerHelper.fetchKugouConfig and call themselves
 * again. Replies with status 1 succeed; other statuses turn their error_code into a Chinese user
 * message through errorCodeToMessage. Every failure is reported with the code "-1".
 */
package com.qualerix.mobile.settings.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * True when either string obtained from com.kugou.common.a_2.c() through a() or b() is empty;
     * both entry points use it to decide whether fetchKugouConfig must run first.
     */
    private static boolean needsKugouConfig() {
        return TextUtils.isEmpty(com.kugou.common.a_2.c().a()) ||
                TextUtils.isEmpty(com.kugou.common.a_2.c().b());
    }

    public static void requestVerificationCode(@NonNull final String phoneNumber,
                                               @NonNull final Callback<Void> callback) {
        if (needsKugouConfig()) {
            AppServerHelper.getInstance().fetchKugouConfig(new Callback<Void>() {
                @Override
                public void onSucceed() {
                    // The retry calls the whole method again, so needsKugouConfig is checked anew
                    // before the code is requested.
                    requestVerificationCode(phoneNumber, callback);
                }

                @Override
                public void onFailed(@NonNull String errorCode,
                                     @NonNull String errorMessage) {
                    // The fetch error's own code and message are dropped; the caller only sees -1
                    // with an empty message.
                    callback.onFailed("-1", "");
                }
            });
            return;
        }

        com.kugou.a.b.a().a(phoneNumber, new com.kugou.a.a_2() {
            @Override
            public void a(JSONObject response) {
                Logger.error("requestVerificationCode onSuccess: " + response);
                try {
                    // optInt returns 0 for a missing key, so a reply without status counts as a
                    // failure and one without error_code maps to an empty message.
                    int status = response.optInt("status");
                    int error_code = response.optInt("error_code");
                    if (1 == status) {
                        callback.onSucceed();
                    } else {
                        String errorMessage = errorCodeToMessage(error_code);
                        callback.onFailed("-1", errorMessage);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a null response, is reported
                    // as a failure with an empty message.
                    callback.onFailed("-1", "");
                }
            }

            @Override
            public void a(String error) {
                Logger.error("requestVerificationCode onFail: " + error);
                // Request-level error text reaches the caller unchanged.
                callback.onFailed("-1", error);
            }
        });
    }

    public static void loginWithVerificationCode(@NonNull final String phoneNumber,
                                                 @NonNull final String code,
                                                 @NonNull final Callback<String> callback) {
        if (needsKugouConfig()) {
            AppServerHelper.getInstance().fetchKugouConfig(new Callback<Void>() {
                @Override
                public void onSucceed() {
                    loginWithVerificationCode(phoneNumber, code, callback);
                }

                @Override
                public void onFailed(@NonNull String errorCode,
                                     @NonNull String errorMessage) {
                    callback.onFailed("-1", "");
                }
            });
            return;
        }

        com.kugou.a.b.a().a(null, phoneNumber, code, new com.kugou.a.a_2() {
            @Override
            public void a(JSONObject response) {
                // 响应中包含登录凭证，不输出到日志
                Logger.error("login onSuccess");
                try {
                    int status = response.optInt("status");
                    int error_code = response.optInt("error_code");
                    if (1 == status) {
                        // optString gives "" for a missing key, so status 1 without a data token
                        // still fails and onSucceed never receives an empty token.
                        String token = response.optString("data");
                        if (TextUtils.isEmpty(token)) {
                            callback.onFailed("-1", "");
                        } else {
                            callback.onSucceed(token);
                        }
                    } else {
                        String errorMessage = errorCodeToMessage(error_code);
                        callback.onFailed("-1", errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "");
                }
            }

            @Override
            public void a(String error) {
                Logger.error("login onFail: " + error);
                callback.onFailed("-1", error);
            }
        });
    }

    /**
     * 100103 and 101169 share the wrong-code message; any code not listed, including 0, maps to
     * the empty string, so the caller then gets -1 with no text.
     */
    private static String errorCodeToMessage(int errorCode) {
        switch (errorCode) {
            case 100001:
                return "系统繁忙，请稍后再试";
            case 101056:
                return "登录次数过多，请稍后再试";
            case 101163:
                return "获取次数已达上限，请明日再试";
            case 100104:
                return "频率超过限制，请稍后再试";
            case 100106:
                return "失败次数过多，建议稍后再试";
            case 100103:
            case 101169:
                return "验证码错误";
            case 101168:
                return "验证码失效";
            case 100108:
                return "登录超时，请稍后再试";
            case 101077:
                return "短信发送失败，请更换手机号";
            default:
                return "";
        }
    }
}
