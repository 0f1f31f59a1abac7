/*
 * Adds clip to the draggable ClipImageView. clip renders the whole view, including the current
 * matrix, into an ARGB_8888 bitmap and cuts out a rectangle in view coordinates.
 */
package com.pridavan.go2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pridavan.go2.ui.widget.ClipImageView;

/**
 * 裁剪用的图片控件：可拖动、缩放，clip 截取指定区域当前显示的内容
 */
public class ClipImageView3 extends ClipImageView {

	public ClipImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 截取本控件坐标中 (x, y, w, h) 区域内显示的图像
	 */
	public Bitmap clip(int x, int y, int w, int h) {
		Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(all));
		// x+w must not exceed the view width and y+h the height, or createBitmap throws.
		// createBitmap can return the source itself for a full-size region, hence the check before
		// recycling.
		Bitmap bm = Bitmap.createBitmap(all, x, y, w, h);
		if (bm != all) {
			all.recycle();
		}
		return bm;
	}
}
