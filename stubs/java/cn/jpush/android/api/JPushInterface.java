/*
 * Stand-in for the JPush SDK's JPushInterface (the push service; served by no registry). No messages
 * arrive here and nothing is registered: the app's calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * Does nothing, unlike the SDK's init, which starts push.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void setAlias(Context context, String alias) {
	}

	/** Page statistics of the real SDK: nothing to count here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
