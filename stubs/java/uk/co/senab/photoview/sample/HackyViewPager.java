/*
 * Stand-in for the HackyViewPager of the PhotoView sample app (not part of the served PhotoView library):
 * a plain ViewPager under that name, used by ShowWebImageActivity's layout.
 */
package uk.co.senab.photoview.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Unlike the sample's class, this one does not catch the IllegalArgumentException that
 * onInterceptTouchEvent can throw.
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
