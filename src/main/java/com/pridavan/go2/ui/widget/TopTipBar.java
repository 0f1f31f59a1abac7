/*
 * TextView subclass with only the Context constructor, so it is built in code.
 */
package com.pridavan.go2.ui.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 列表顶部的提示条
 */
public class TopTipBar extends TextView {

	public TopTipBar(Context context) {
		super(context);
	}
}
