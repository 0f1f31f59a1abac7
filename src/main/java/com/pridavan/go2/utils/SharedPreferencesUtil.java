/*
 * Stores and reads app settings in one private SharedPreferences file named NAME. The file is
 * reached through the application instance, so no Context is passed around. Strings and floats are
 * written with commit. Helpers wrap the token, the saved user JSON (parsed with Gson) and the
 * stored screen width.
 */
package com.pridavan.go2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.bean.UserBean;

/**
 * 本地配置存取，文件名 go2
 */
public class SharedPreferencesUtil {

	private static final String NAME = "go2";

	private static SharedPreferences sp() {
		// Looked up on every call; the platform caches SharedPreferences per name, so every caller
		// shares one instance.
		return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有该值时返回null */
	public static String get(String key) {
		return sp().getString(key, null);
	}

	public static void put(String key, String value) {
		// commit writes synchronously before returning, so a get on the next line sees the new
		// value.
		sp().edit().putString(key, value).commit();
	}

	public static void put(String key, float value) {
		sp().edit().putFloat(key, value).commit();
	}

	public static String getToken() {
		return get("token");
	}

	public static void setToken(String token) {
		put("token", token);
	}

	/** 当前用户信息，未保存时返回null */
	public static UserBean getUser() {
		String json = get("user_info");
		if (json == null) {
			return null;
		}
		// Every call parses a fresh UserBean, so changing it does not alter what is stored until
		// user_info is written again.
		return new Gson().fromJson(json, UserBean.class);
	}

	/** 屏幕宽度（像素），未保存时为0 */
	public static float getWidth() {
		// Read as a float; a value under "width" stored as a String would make getFloat throw
		// ClassCastException.
		return sp().getFloat("width", 0);
	}
}
