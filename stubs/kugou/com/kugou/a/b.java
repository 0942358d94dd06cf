// STAND-IN for the Kugou SDK (a sign-in service, not rebuilt): phone sign-in with an SMS code, under
// the names the app calls it by. It sends no SMS: the code it "sent" is kept for the phone and
// written only to its own log (tag "KugouStub"); signing in checks it. Answers are JSON with status
// (1 = done), error_code and data (the token). It needs the app config set first.
package com.kugou.a;

import android.util.Log;

import com.kugou.common.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class b {

    private static final b INSTANCE = new b();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static b a() {
        return INSTANCE;
    }

    /** Sends a sign-in code to the phone. */
    public void a(String phone, com.kugou.a.a_2 callback) {
        if (a_2.c().a().isEmpty()) {
            callback.a("app config missing");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Log.i("KugouStub", "sign-in code " + code + " for " + phone);
        callback.a(answer(1, 0, null));
    }

    /** Signs in with the code sent to the phone; the code is used up. */
    public void a(String account, String phone, String code, com.kugou.a.a_2 callback) {
        String sent = codes.get(phone);
        if (sent == null) {
            callback.a(answer(0, 101168, null));
        } else if (!sent.equals(code)) {
            callback.a(answer(0, 100103, null));
        } else {
            codes.remove(phone);
            callback.a(answer(1, 0, "token-" + Long.toHexString(random.nextLong())));
        }
    }

    private static JSONObject answer(int status, int errorCode, String data) {
        try {
            return new JSONObject().put("status", status).put("error_code", errorCode).putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
