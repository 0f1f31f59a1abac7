/*
 * Thin static wrappers over the JPush SDK. Call init once with a context. After login, bind the
 * saved open_id as the push alias. Each activity forwards its resume and pause to the SDK.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pridavan.go2.MyApplication;

/**
 * 极光推送管理
 */
public class JpushManager {

	public static void init(Context context) {
		JPushInterface.init(context);
	}

	/** 用微信openid作为推送别名 */
	public static void login() {
		String openId = SharedPreferencesUtil.get("open_id");
		// Until an open_id has been saved, the alias is left untouched instead of being set to
		// null.
		if (openId != null) {
			JPushInterface.setAlias(MyApplication.getInstance(), openId);
		}
	}

	public static void resume(Activity activity) {
		JPushInterface.onResume(activity);
	}

	public static void pause(Activity activity) {
		JPushInterface.onPause(activity);
	}
}
