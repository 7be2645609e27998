/*
 * Static helpers that read and write boolean, int, String and long values in one private
 * SharedPreferences file named leju_pref. init stores the Context, and every later call opens the
 * file through it. Until init has run, each put does nothing and each get returns the caller's
 * default.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;

public class SharedPrefUtil {
	public final static String LEJU_PREF_FILE_NAME = "leju_pref";
	public final static String FIRST_TIME_LAUNCH = "leju_first_time_launch";
	/**
	 * Held statically until another init call replaces it.
	 */
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * apply stores the boolean in the background and returns at once, while the int, String and
	 * long writers use commit, which writes before returning.
	 */
	public static void put(String key, boolean value) {
		if (mContext != null)
			mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void remove(String key){
		if (mContext != null)
			mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
	}

	/**
	 * The second argument is returned when the key is missing or init has not run.
	 */
	public static boolean get(String key, boolean value) {
		if (mContext != null)
			return mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, value);
		else
			return value;
	}

	public static void put(String key, int value) {
		if (mContext != null)
			mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static int get(String key, int value) {
		if (mContext != null)
			return mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).getInt(key, value);
		else
			return value;
	}

	public static void put(String key, String value) {
		if (mContext != null)
			mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(String key, String value) {
		if (mContext != null)
			return mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).getString(key, value);
		else
			return value;
	}

	public static void put(String key, long value) {
		if (mContext != null)
			mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long get(String key, long value) {
		if (mContext != null)
			return mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, Context.MODE_PRIVATE).getLong(key, value);
		else
			return value;
	}

}
