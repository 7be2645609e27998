package com.prilania.cysdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * A page address without its query and fragment, e.g. "https://a.b/p?x=1#top" gives
     * "https://a.b/p".
     */
    public static String trimmed(String page) {
        if (page == null) return "";
        int end = page.length();
        int query = page.indexOf('?');
        int fragment = page.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return page.substring(0, end).trim();
    }

    public static String trimWhitespace(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Runs of whitespace, line breaks included, become one space.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ");
    }

    /**
     * The events as a JSON array text.
     */
    public static String encodeEvents(Collection<JSONObject> events) {
        JSONArray array = new JSONArray();
        for (JSONObject event : events) array.put(event);
        return array.toString();
    }
}
