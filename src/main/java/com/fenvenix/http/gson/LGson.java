package com.fenvenix.http.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that responses and stored JSON are read with, lenient about malformed input.
 */
public class LGson {

    public static Gson newGson() {
        return new GsonBuilder().setLenient().create();
    }
}
