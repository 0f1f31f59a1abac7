/*
 * Stand-in for the STGVImageView of bulletnoid's StaggeredGridView demo (served by no registry): an
 * ImageView whose height follows its width in the proportion of the public mWidth/mHeight fields.
 */
package com.bulletnoid.android.widget.StaggeredGridViewDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class STGVImageView extends ImageView {
	public int mWidth, mHeight;

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth <= 0 || mHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, w * mHeight / mWidth);
	}
}
