// STAND-IN for the Kugou SDK (a sign-in service, not rebuilt): the answer callback of its phone
// sign-in, under the names the app calls it by: a(JSONObject) for an answer, a(String) for a failure.
package com.kugou.a;

import org.json.JSONObject;

public interface a_2 {

    void a(JSONObject response);

    void a(String error);
}
