/*
 * Builds a launcher shortcut broadcast. The icon comes from the IconBean's path or the default
 * drawable and is scaled to 96 by 96. The target intent opens the bean's activity class with
 * shareId, modelName and url extras.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pridavan.go2.R;
import com.pridavan.go2.bean.IconBean;

/**
 * 桌面快捷方式
 */
public class IconUtil {

	/**
	 * 在桌面创建打开作品的快捷方式，图标用分享图片(没有时用默认图)
	 */
	public static void createShortCut(Activity context, IconBean bean) {
		Bitmap icon = null;
		if (!TextUtils.isEmpty(bean.getIconPath())) {
			icon = BitmapFactory.decodeFile(bean.getIconPath());
		}
		// decodeFile returns null for a missing or unreadable file, which also falls back to the
		// default drawable.
		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
		}
		// 图标缩小，避免广播数据过大
		icon = Bitmap.createScaledBitmap(icon, 96, 96, true);

		Intent target = new Intent(context, bean.getActivityClass());
		target.putExtra("shareId", bean.getShareId());
		target.putExtra("modelName", bean.getName());
		target.putExtra("url", bean.getUrl());

		// The shortcut is requested by broadcast, and nothing here confirms that a launcher acted
		// on it.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, bean.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		context.sendBroadcast(shortcut);
	}
}
