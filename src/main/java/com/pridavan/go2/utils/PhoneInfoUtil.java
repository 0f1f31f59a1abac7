/*
 * Reads device facts from system services: processor count, free memory, active network type and
 * the app's own version code. Every call queries again; nothing is cached.
 */
package com.pridavan.go2.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机信息工具
 */
public class PhoneInfoUtil {

	/** cpu核数 */
	public static int getNumCores() {
		// Counts the processors available to the VM at this moment, which the system may report
		// lower than the physical core count.
		return Runtime.getRuntime().availableProcessors();
	}

	/** 可用内存，单位kB */
	public static long getmem_UNUSED(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// availMem is in bytes, so dividing by 1024 gives kB; for example, 536870912 bytes returns
		// 524288.
		return info.availMem / 1024;
	}

	/** 当前网络类型，无网络返回-1 */
	public static int checkNetworkStyle(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as no network.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// getType returns ConnectivityManager constants such as TYPE_WIFI or TYPE_MOBILE.
		return info.getType();
	}

	/** 应用版本号 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 is returned when the package lookup fails.
			return 0;
		}
	}
}
