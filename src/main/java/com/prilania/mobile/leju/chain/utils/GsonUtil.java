/*
 * Unwraps a JSON response envelope and turns JSON text, objects or arrays into model objects with
 * Gson. The JSONObject and JSONArray overloads first check for emptiness with CheckUtils, then
 * serialise to a string and pass it to the matching String overload. That overload parses with a
 * new LGson instance. Any parse exception is printed and returns null, so callers get null both
 * for empty input and for input that fails to parse.
 */
package com.prilania.mobile.leju.chain.utils;

import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.http.gson.LGson;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtil {


    /**
     * Returns the "data" member, or null when it is missing or is not an object.
     */
    public static JSONObject parseDataObject(JSONObject result) {
        if (result == null)
            return null;
        return result.optJSONObject("data");
    }

    /**
     * optString returns an empty string when "message" is missing, so null comes back only for a
     * null result.
     */
    public static String
    parseMsgObject(JSONObject result) {
        if (result == null) return null;

        return result.optString("message");
    }

    /**
     * 解析数据
     */
    public static <T> T
    parseDataByGson(String data, Class<T> clazz) {
        if (CheckUtils.isEmpty(data)) return null;

        T model = null;
        try {
            model = LGson.newGson().fromJson(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 解析数据
     */
    public static <T> T
    parseDataByGson(JSONObject data, Class<T> clazz) {
        if (CheckUtils.isJsonObjectEmpty(data)) return null;

        return parseDataByGson(data.toString(), clazz);
    }

    /**
     * 解析数据
     */
    public static <T> T
    parseDataByGson(JSONArray data, Class<T> clazz) {
        if (CheckUtils.isJsonArrayEmpty(data)) return null;
        return parseDataByGson(data.toString(), clazz);
    }

    /**
     * 解析数据
     */
    public static <T> T
    parseTypeTokenDataByGson(String data, TypeToken<T> clazz) {
        if (CheckUtils.isEmpty(data)) return null;

        T model = null;
        try {
            model = LGson.newGson().fromJson(data, clazz.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 解析数据
     */
    public static <T> T
    parseTypeTokenDataByGson(JSONObject data, TypeToken<T> clazz) {
        if (CheckUtils.isJsonObjectEmpty(data)) return null;
        return parseTypeTokenDataByGson(data.toString(), clazz);
    }

    public static <T> T
    parseTypeTokenDataByGson(JSONArray data, TypeToken<T> clazz) {
        if (CheckUtils.isJsonArrayEmpty(data)) return null;
        return parseTypeTokenDataByGson(data.toString(), clazz);
    }
}
