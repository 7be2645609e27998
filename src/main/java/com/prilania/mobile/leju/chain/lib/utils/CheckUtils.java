/*
 * Static null-or-empty checks for strings, collections, and org.json arrays and objects.
 */
package com.prilania.mobile.leju.chain.lib.utils;

import java.util.Collection;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUtils {

    static final char[] CSTR = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    static Random rand = new Random();

    public static boolean isEmpty(String str) {
        // Treats null, the literal text "null", and text made only of whitespace as empty.
        // Non-breaking spaces (U+00A0) are removed first because trim keeps them, so a string of
        // one non-breaking space and one space ends up with length 0.
        return (str == null || "null".equals(str) || str.replace("\u00A0", "").trim().length() == 0);
    }

    public static boolean isNotEmpty(String str) {
        // Exact negation of isEmpty, written out instead of calling it.
        return !(str == null || "null".equals(str) || str.replace("\u00A0", "").trim().length() == 0);
    }

    /**
     * Returns false for null as well as for a collection with no elements.
     */
    public static <T> boolean isCollectionNotEmpty(Collection<T> collection) {
        return collection != null && collection.size() > 0;
    }

    public static boolean isJsonArrayEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static boolean isJsonObjectEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }
}
