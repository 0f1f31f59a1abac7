/*
 * Stand-in for com.pkmmte.circularimageview.CircularImageView, the old package name of the
 * CircularImageView library that the app's layouts and adapters use. Maven Central serves the library
 * only as com.pkmmte.view.CircularImageView (1.1); this class is that one under the old name.
 */
package com.pkmmte.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends com.pkmmte.view.CircularImageView {
	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
