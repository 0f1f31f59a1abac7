/*
 * Wraps a styled Dialog with one text line chosen by mode: 2 gives the upload-share text and any
 * other value the loading text. The cancel listener runs when the dialog is cancelled, for example
 * by back, not when it is dismissed.
 */
package com.pridavan.go2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.pridavan.go2.R;

/**
 * 等待框。show(1)为加载，show(2)为上传分享
 */
public class WaitDialog {

	private Dialog dialog;
	private TextView tvText;

	public WaitDialog(Context context) {
		dialog = new Dialog(context, R.style.wait_dialog_style);
		dialog.setContentView(R.layout.wait_dialog);
		tvText = (TextView) dialog.findViewById(R.id.wait_dialog_tv_text);
	}

	public void show(int mode) {
		if (mode == 2) {
			tvText.setText("正在上传分享，请稍候...");
		} else {
			tvText.setText("正在加载，请稍候...");
		}
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}
}
