package com.rendara.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Null-safe reads from Gson trees: a missing member, a JSON null or a member of the wrong kind
 * gives null (or the default) instead of an exception.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /** Parses text into an object; null when the text is empty or not a JSON object. */
    public static JsonObject getAsObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement el = JsonParser.parseString(json);
            return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement el = get(obj, key);
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement el = get(obj, key);
        return el != null && el.isJsonArray() ? el.getAsJsonArray() : null;
    }

    public static int getAsInt(JsonObject obj, String key) {
        return getAsInt(obj, key, 0);
    }

    /** Reads a number, or a string holding a number; def otherwise. */
    public static int getAsInt(JsonObject obj, String key, int def) {
        JsonElement el = get(obj, key);
        if (el == null || !el.isJsonPrimitive()) {
            return def;
        }
        try {
            return el.getAsInt();
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(el.getAsString().trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    public static String getAsString(JsonObject obj, String key) {
        return getAsString(obj, key, null);
    }

    /** Reads a primitive as text; an object or array gives its JSON text; def when missing. */
    public static String getAsString(JsonObject obj, String key, String def) {
        JsonElement el = get(obj, key);
        if (el == null) {
            return def;
        }
        return el.isJsonPrimitive() ? el.getAsString() : el.toString();
    }

    private static JsonElement get(JsonObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        JsonElement el = obj.get(key);
        return el == null || el.isJsonNull() ? null : el;
    }
}
