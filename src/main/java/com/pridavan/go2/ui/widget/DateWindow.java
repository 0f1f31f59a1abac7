/*
 * Shows a date picker in a popup at the bottom of the screen. show loads a yyyy-MM-dd string into
 * the picker. The OK button formats the picked date back into the same form, reports it to the
 * listener and dismisses the window.
 */
package com.pridavan.go2.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.pridavan.go2.R;
import com.pridavan.go2.listener.DateListener;

/**
 * 底部弹出的日期选择，日期格式 yyyy-MM-dd
 */
public class DateWindow implements View.OnClickListener {

	private View parent;
	private DateListener listener;
	private PopupWindow window;
	private DatePicker picker;

	public DateWindow(Activity context, View parent, DateListener listener) {
		this.parent = parent;
		this.listener = listener;
		View view = View.inflate(context, R.layout.date_window, null);
		picker = (DatePicker) view.findViewById(R.id.date_window_picker);
		view.findViewById(R.id.date_window_btn_ok).setOnClickListener(this);
		// The last argument makes the window focusable, so it takes key input such as back while
		// shown.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** date为 yyyy-MM-dd，作为初始日期 */
	public void show(String date) {
		String[] d = date.split("-");
		// The string must have three numeric parts or parsing throws. DatePicker months are
		// 0-based, so a month part "03" is passed as 2.
		picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The 1 is added back and %02d pads, so month index 2 and day 7 give -03-07. onSelect and
		// then onFinish receive the same string.
		String date = String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
		listener.onSelect(date);
		listener.onFinish(date);
		window.dismiss();
	}
}
