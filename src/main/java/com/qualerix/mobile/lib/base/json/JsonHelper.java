/*
 * Wraps one shared Gson instance for serialising and parsing; the list overloads build a
 * parameterised List type so elements keep their class. Every fromJson variant ends in the private
 * Type overload, which handles empty input and parse failures.
 */
package com.qualerix.mobile.lib.base.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON on Gson. Parse failures give null and are logged.
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(List<?> list, Class<?> itemClass) {
        return GSON.toJson(list, TypeToken.getParameterized(List.class, itemClass).getType());
    }

    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast selects the private Type overload; without it this method would call itself.
        return fromJson(json, (Type) clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> itemClass) {
        return fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
    }

    private static <T> T fromJson(String json, Type type) {
        // Null or empty text returns null without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.error("JsonHelper parse failed: ", e.toString());
            return null;
        }
    }

    /**
     * The value of a top-level key as text: a string as it is, any other value as its JSON.
     */
    public static String getString(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // For {"a":"x","b":{"c":1},"d":2}, key a gives x, b gives {"c":1} and d gives 2; a
            // missing key or a JSON null gives null.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            // Malformed text or a top level that is not an object ends here.
            Logger.error("JsonHelper getString failed: ", e.toString());
            return null;
        }
    }
}
