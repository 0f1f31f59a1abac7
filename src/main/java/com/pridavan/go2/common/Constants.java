package com.pridavan.go2.common;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

	/** 应用在sd卡上的根目录 */
	public static String APP_FOLDER = Environment.getExternalStorageDirectory() + "/iapp";

	/** 图片缓存目录 */
	public static String APP_CACHE = APP_FOLDER + "/cache";

	/** 用户头像及默认分享图片 */
	public static String LOGO_PATH = APP_FOLDER + "/logo.png";
}
