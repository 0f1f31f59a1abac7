/*
 * Holds image helpers: an Html.ImageGetter that reads img sources as local paths capped at 480 px,
 * a byte-size estimate, and the EXIF rotation in degrees.
 */
package com.pridavan.go2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.Html;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

	/** Html中img的src为本地路径时的图片加载 */
	public static Html.ImageGetter createImageGetterPath(final Context context) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Bitmap bm = FileUtil.readBitmap(source, 480);
				// An unreadable path gives null, and Html then draws no image for that tag.
				if (bm == null) {
					return null;
				}
				Drawable d = new BitmapDrawable(context.getResources(), bm);
				// A drawable from an ImageGetter needs bounds to be drawn at a size; the decoded
				// pixel size is used.
				d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
				return d;
			}
		};
	}

	/** 图片占用的字节数 */
	public static float getBitmapsize(Bitmap bitmap) {
		// Row bytes times height: 100x100 ARGB_8888 gives 400 * 100 = 40000; the int product is
		// widened to float.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/** 照片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Any other orientation value, including flips, and any read failure give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
