/*
 * Provides image file helpers. getFilePath creates unique photo files. readBitmap decodes with a
 * power-of-two sample size so neither side exceeds maxSize. writeBitmap picks PNG or JPEG from the
 * path suffix. loadImage and both saveBitmap overloads are shortcuts over these.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pridavan.go2.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件及图片工具
 */
public class FileUtil {

	/** 新建一个图片文件，位于 APP_FOLDER/photo 下，返回其路径 */
	public static String getFilePath() {
		File dir = new File(Constants.APP_FOLDER + "/photo");
		dir.mkdirs();
		try {
			// createTempFile creates an empty file with a unique name; the fallback only builds a
			// timestamp name and does not create the file.
			return File.createTempFile("img_", ".jpg", dir).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
	}

	/** 相册返回的uri转为文件路径 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			// file:// 形式的uri
			return uri.getPath();
		}
		String path = null;
		// Returns null when the query has no rows.
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	/** 显示本地图片 */
	public static void loadImage(ImageView iv, String path) {
		iv.setImageBitmap(readBitmap(path, 720));
	}

	/** 按比例缩小读取，宽高都不超过maxSize */
	public static Bitmap readBitmap(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 3000x2000 with maxSize 720 tries 1, 2 and 4, where 750 is still over, then
		// stops at 8, giving about 375x250.
		while (opts.outWidth / sample > maxSize || opts.outHeight / sample > maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 保存为新文件，返回路径 */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		String path = getFilePath();
		writeBitmap(bitmap, path, quality);
		return path;
	}

	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		writeBitmap(bitmap, path, quality);
	}

	/** 写入指定路径，.png结尾存为png，否则jpg */
	public static void writeBitmap(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so quality only affects JPEG output.
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
