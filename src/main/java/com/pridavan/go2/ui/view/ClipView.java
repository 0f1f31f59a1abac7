/*
 * Draws a crop-frame overlay. layoutFrame scales the requested clipW by clipH down (never up) to
 * fit the view and centres it; onDraw dims the four strips around the frame and outlines it. The
 * frame is recomputed from both initValue and onSizeChanged, so initValue may be called before
 * layout. The getters expose the frame in view coordinates for use as a clip region.
 */
package com.pridavan.go2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：在控件中央画一个指定宽高比的框(太大时按比例缩小到能放下)，框外变暗
 */
public class ClipView extends View {

	/**
	 * 要求的裁剪宽高
	 */
	private int clipW, clipH;
	/**
	 * 实际框的位置和大小(本控件坐标)
	 */
	private int cx, cy, cw, ch;
	private Paint paint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置裁剪框宽高
	 */
	public void initValue(int w, int h) {
		clipW = w;
		clipH = h;
		layoutFrame(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutFrame(w, h);
	}

	private void layoutFrame(int w, int h) {
		// Example: view 720x1280 and clip 1080x1080 give min(1, 0.667, 1.185) = 0.667. So cw = ch
		// = 720, cx = 0 and cy = (1280 - 720) / 2 = 280.
		float scale = Math.min(1f, Math.min(w / (float) clipW, h / (float) clipH));
		cw = (int) (clipW * scale);
		ch = (int) (clipH * scale);
		cx = (w - cw) / 2;
		cy = (h - ch) / 2;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// 框外半透明遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// Top, bottom, left and right strips tile the area outside the frame without overlap.
		canvas.drawRect(0, 0, w, cy, paint);
		canvas.drawRect(0, cy + ch, w, h, paint);
		canvas.drawRect(0, cy, cx, cy + ch, paint);
		canvas.drawRect(cx + cw, cy, w, cy + ch, paint);
		// 白色边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(cx, cy, cx + cw, cy + ch, paint);
	}

	public int getCX() {
		return cx;
	}

	public int getCY() {
		return cy;
	}

	public int getCW() {
		return cw;
	}

	public int getCH() {
		return ch;
	}
}
