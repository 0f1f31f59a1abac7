/*
 * Shows toasts from any thread using the application context. Every public method funnels into
 * show. show displays the toast directly on the main thread and otherwise posts it to
 * MyApplication.handler.
 */
package com.pridavan.go2.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.pridavan.go2.MyApplication;

/**
 * 提示工具，非主线程调用时转到主线程显示
 */
public class ToastUtil {

	public static void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showLong(int resId) {
		// resId is resolved against the application's resources before showing.
		showLong(MyApplication.getInstance().getString(resId));
	}

	/** 子线程中使用 */
	public static void showUI(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param context 为null时使用Application
	 * @param duration 0短 1长
	 */
	public static void showBuffer(Context context, int resId, int duration) {
		// For example, a null context with duration 1 shows the string from the application's
		// resources as a long toast. Any non-zero duration is long.
		Context c = context == null ? MyApplication.getInstance() : context;
		show(c.getString(resId), duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The application context is always used here; a context passed to showBuffer only
			// resolves the string.
			Toast.makeText(MyApplication.getInstance(), msg, duration).show();
		} else {
			// msg and duration are final so the Runnable can capture them; the post only reaches
			// the main thread if handler was created on the main looper.
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getInstance(), msg, duration).show();
				}
			});
		}
	}
}
