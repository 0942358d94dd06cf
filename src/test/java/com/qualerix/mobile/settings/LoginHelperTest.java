/*
 * Robolectric tests of LoginHelper's verification-code login against the stub cloud. requestCode
 * and login call the helper with a Heard callback, which records the outcome as a string, then
 * await until that string is set. Before each test an app config is set to empty strings, so the
 * code request is seen to fill it from the stub. The code that was sent is read back from log
 * lines under a fixed tag.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.settings.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private static final String PHONE = "13800000000";

    /** What a callback heard: "ok", "ok:<value>" or "<code>:<message>". */
    static class Heard<T> extends Callback<T> {
        /**
         * Null until a callback fires; the helpers await on it becoming non-null.
         */
        String result;

        @Override
        public void onSucceed() {
            result = "ok";
        }

        @Override
        public void onSucceed(T value) {
            result = "ok:" + value;
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            result = errorCode + ":" + errorMessage;
        }
    }

    @Before
    public void noKugouConfigYet() {
        // Empties the config so the next code request can be checked for filling it in.
        com.kugou.common.a_2.c().setAppConfig("", "");
    }

    /** The code the SDK stand-in "sent", from its own log. */
    private static String sentCode() {
        String code = null;
        // Each log line under the tag overwrites code, so the last one wins; a line not in the
        // expected form is kept whole, and with no lines the result is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KugouStub")) {
            code = item.msg.replaceAll("sign-in code (\\d+) for .*", "$1");
        }
        return code;
    }

    private static String requestCode() {
        Heard<Void> heard = new Heard<>();
        LoginHelper.requestVerificationCode(PHONE, heard);
        await(() -> heard.result != null);
        return heard.result;
    }

    private static String login(String code) {
        Heard<String> heard = new Heard<>();
        LoginHelper.loginWithVerificationCode(PHONE, code, heard);
        await(() -> heard.result != null);
        return heard.result;
    }

    @Test
    public void fetchesTheConfigSendsACodeAndLogsInWithIt() throws Exception {
        TestCloud.start();
        assertEquals("ok", requestCode());
        // After the request the config holds the id fetched from the stub.
        assertEquals("10001", com.kugou.common.a_2.c().a());
        String token = login(sentCode());
        assertTrue(token, token.startsWith("ok:token-"));
    }

    @Test
    public void wrongCodeAndMissingConfigFail() throws Exception {
        CloudStub stub = TestCloud.start();
        assertEquals("ok", requestCode());
        // Picks a six-digit code that is sure to differ from the one sent.
        String wrong = sentCode().equals("000000") ? "111111" : "000000";
        assertEquals("-1:验证码错误", login(wrong));

        noKugouConfigYet();
        stub.state.remove("kugou.appId");
        // With the config cleared and the stub missing its app id, the request fails with code -1
        // and an empty message.
        assertEquals("-1:", requestCode());
    }
}
