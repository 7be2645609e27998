/*
 * Gives Retrofit a Gson converter factory that uses a new lenient Gson from LGson on each call.
 */
package com.fenvenix.http.gson.converter;

import com.fenvenix.http.gson.LGson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit's Gson converter on LGson.
 */
public class LeJuGsonConverterFactory {

    public static Converter.Factory create() {
        return GsonConverterFactory.create(LGson.newGson());
    }
}
