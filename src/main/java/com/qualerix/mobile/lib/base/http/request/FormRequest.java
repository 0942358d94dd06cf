/*
 * Sends a url-encoded form POST on a shared background pool, reads the whole reply as JSON and
 * posts the outcome to the main thread. enqueue drives the flow: post builds the body and does the
 * exchange, the success flag is checked, and parse turns data into the caller's type. Every
 * refusal or thrown error reaches onFailed, and onSucceed gets the mapped data, which may be null.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST to the cloud. The cloud answers {"success":true,"data":...} or
 * {"success":false,"code":...,"msg":...}; the data reaches the callback as text (String type) or
 * mapped onto the given type, a refusal or a network failure as code and message.
 */
public class FormRequest {

    /**
     * A cached pool reuses idle threads or starts new ones, so concurrent requests do not wait for
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params;

    FormRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Returns itself so the builder chain can end in call().enqueue(..).
     */
    public FormRequest call() {
        return this;
    }

    public <T> void enqueue(final Class<T> type, final HttpCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A two-slot array lets the inner runnable see code and message; a non-null code
                // marks failure.
                final String[] failure = new String[2];
                T data = null;
                try {
                    JsonObject answer = JsonParser.parseString(post()).getAsJsonObject();
                    if (answer.get("success").getAsBoolean()) {
                        data = parse(answer.get("data"), type);
                    } else {
                        failure[0] = answer.get("code").getAsString();
                        failure[1] = answer.get("msg").getAsString();
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.error("request failed: ", url, " ", e.toString());
                    failure[0] = "network";
                    failure[1] = String.valueOf(e.getMessage());
                }
                final T result = data;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure[0] != null) {
                            callback.onFailed(failure[0], failure[1]);
                        } else {
                            callback.onSucceed(result);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(JsonElement data, Class<T> type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // For String, a primitive comes back unquoted and anything else as JSON text: "data":"ok"
        // gives ok, "data":{"a":1} gives {"a":1}.
        if (type == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // JsonHelper returns null on a mismatch instead of throwing, so wrongly shaped data still
        // reaches onSucceed, as null.
        return JsonHelper.fromJson(data.toString(), type);
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are left out of the form: {q="a b", x=null, n="1"} becomes q=a+b&n=1.
            if (param.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Requesting output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
