/*
 * Wraps an Android Dialog built from a fixed layout that has a title, a content text and two text
 * buttons. Both buttons report to onClick, which cancels the dialog and then tells the registered
 * listener whether confirm or cancel was pressed. Texts and the listener can be set at any time
 * through the setters or the nested Builder. The Builder makes one instance in its constructor and
 * forwards each setter to it.
 */
package com.pridavan.go2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridavan.go2.R;

public class AlertDialog implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_content;
	private TextView btn_confirm;
	private TextView btn_cancel;
	final Dialog alertDialog;
	OnAlertDialogClickListener onAlertDialogClickListener;

	public AlertDialog(Context context) {
		alertDialog = new Dialog(context, R.style.wait_dialog_style);
		alertDialog.setContentView(R.layout.alertdialog);
		btn_confirm = (TextView) alertDialog.findViewById(R.id.btn_confirm);
		btn_cancel = (TextView) alertDialog.findViewById(R.id.btn_cancel);
		tv_title = (TextView) alertDialog.findViewById(R.id.alert_title);
		tv_content = (TextView) alertDialog.findViewById(R.id.alert_content);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Cancelling comes first, so the dialog closes on either button even when no listener has
		// been set.
		this.cancel();

		if (onAlertDialogClickListener != null) {
			// Only the two buttons use this handler, so any id other than the confirm button's is
			// reported as cancel.
			if (v.getId() == R.id.btn_confirm) {
				onAlertDialogClickListener.onClickConfirm();
			} else {
				onAlertDialogClickListener.onClickCancel();
			}
		}
	}

	public boolean isShowing() {
		return alertDialog.isShowing();
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	public void show() {
		alertDialog.show();
	}

	public void cancel() {
		alertDialog.cancel();
	}

	public void setPositiveText(String confirm) {
		btn_confirm.setText(confirm);
	}

	public void setNegativeText(String cancel) {
		btn_cancel.setText(cancel);
	}

	/**
	 * A null text keeps the button's current label; the listener replaces any earlier one, and
	 * null removes it.
	 */
	public void setOnAlertDialogClickListener(String confirm, String cancel,
			OnAlertDialogClickListener listener) {
		onAlertDialogClickListener = listener;
		if (confirm != null)
			btn_confirm.setText(confirm);
		if (cancel != null)
			btn_cancel.setText(cancel);
	}

	public void setOnAlertDialogClickListener(String confirm,
			OnAlertDialogClickListener listener) {
		onAlertDialogClickListener = listener;
		if (confirm != null)
			btn_confirm.setText(confirm);
		// Unlike the three-argument form, this one also makes the cancel button and the separator
		// view visible; nothing here hides them again.
		btn_cancel.setVisibility(View.VISIBLE);
		alertDialog.findViewById(R.id.line).setVisibility(View.VISIBLE);
	}

	public void setOnAlertDialogClickListener(OnAlertDialogClickListener listener) {
		onAlertDialogClickListener = listener;

	}

	public interface OnAlertDialogClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	public static class Builder {
		private AlertDialog dialog;

		public Builder(Context context) {
			dialog = new AlertDialog(context);
		}

		/**
		 * Returns the instance built in the constructor, so calling create twice gives the same
		 * dialog.
		 */
		public AlertDialog create() {
			return dialog;
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setContent(String content) {
			dialog.setContent(content);
			return this;
		}

		public Builder setOnDialogClickListener(String confirm, String cancel,
				OnAlertDialogClickListener listener) {
			dialog.setOnAlertDialogClickListener(confirm, cancel, listener);
			return this;
		}

		public Builder setOnDialogClickListener(
				OnAlertDialogClickListener listener) {
			dialog.setOnAlertDialogClickListener(listener);
			return this;
		}
	}
}
