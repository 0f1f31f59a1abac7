/*
 * Stand-in for the JPush SDK's JPushInterface (the push service; served by no registry). No messages
 * arrive here: it keeps whether push is running and the alias the app set.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean stopped = true;
	private static String alias;

	public static void init(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAlias(Context context, String alias) {
		JPushInterface.alias = alias;
	}

	public static String getAlias() {
		return alias;
	}

	/** Page statistics of the real SDK: nothing to count here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
