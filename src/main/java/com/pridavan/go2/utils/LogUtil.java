/*
 * Sends info logs to android.util.Log only in debug builds; release builds drop them silently.
 */
package com.pridavan.go2.utils;

import android.util.Log;

import com.pridavan.go2.BuildConfig;

/**
 * 日志工具，仅调试版输出
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
