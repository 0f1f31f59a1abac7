/*
 * Lets an ImageView be moved by touch. On the first touch it switches to matrix scaling, starting
 * from the matrix the current scale type produced. One finger then translates the image and two
 * fingers scale it about the view centre. moved decides whether the gesture ends as a click.
 * setImageDrawable restores FIT_CENTER, so the next touch captures a fresh matrix.
 */
package com.pridavan.go2.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可用手指拖动(单指)、缩放(双指)图片的 ImageView；轻点一下当作点击
 */
public class ClipImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private float lastX, lastY, lastDist;
	/**
	 * 本次触摸是否移动过，没移动过的抬起算点击
	 */
	private boolean moved;

	public ClipImageView(Context context) {
		super(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 换图后重新居中显示
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 从当前显示的位置开始用矩阵变换
				if (getScaleType() != ScaleType.MATRIX) {
					// Copying the displayed matrix first keeps the image where it is instead of
					// jumping when the scale type changes.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(matrix);
				}
				lastX = e.getX();
				lastY = e.getY();
				moved = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDist = distance(e);
				// A second finger marks the gesture as moved, so lifting afterwards never counts
				// as a click.
				moved = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 留下的那根手指继续拖动
				int keep = e.getActionIndex() == 0 ? 1 : 0;
				lastX = e.getX(keep);
				lastY = e.getY(keep);
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() > 1) {
					float dist = distance(e);
					if (lastDist > 0) {
						// The scale factor is the distance ratio: fingers going from 100 to 150 px
						// apart scale by 1.5. A zero lastDist is skipped to avoid dividing by
						// zero.
						matrix.postScale(dist / lastDist, dist / lastDist, getWidth() / 2f, getHeight() / 2f);
					}
					lastDist = dist;
				} else {
					float dx = e.getX() - lastX, dy = e.getY() - lastY;
					// Dragging starts only once |dx|+|dy| exceeds 8 px, then follows every move,
					// so small jitter stays a tap.
					if (moved || Math.abs(dx) + Math.abs(dy) > 8) {
						matrix.postTranslate(dx, dy);
						moved = true;
						lastX = e.getX();
						lastY = e.getY();
					}
				}
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					performClick();
				}
				break;
		}
		// Consuming every event keeps this view receiving the rest of the gesture.
		return true;
	}

	private float distance(MotionEvent e) {
		float x = e.getX(0) - e.getX(1), y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
