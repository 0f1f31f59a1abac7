/*
 * Shows a dialog with a title, a text field and two buttons. Either button cancels the dialog and
 * then tells the listener whether confirm or close was pressed. The caller reads the input through
 * getText, for example from inside onClickConfirm. The nested Builder makes one instance and
 * forwards the title and listener to it.
 */
package com.pridavan.go2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavan.go2.R;

public class EditDialog implements View.OnClickListener {
	private TextView tvTitle;
	private EditText etText;
	private Button btnOk;
	private Button btnClose;
	private Dialog alertDialog;

	public EditDialog(Context context) {
		alertDialog = new Dialog(context, R.style.wait_dialog_style);
		alertDialog.setContentView(R.layout.edit_dialog);// 自定义布局应该在这里添
															// 加，要在dialog.show()的前添加
		tvTitle = (TextView) alertDialog.findViewById(R.id.dialog_tv_title);

		etText = (EditText) alertDialog.findViewById(R.id.dialog_et_text);
		btnOk = (Button) alertDialog.findViewById(R.id.dialog_btn_confirm);
		btnClose = (Button) alertDialog.findViewById(R.id.dialog_btn_close);

		btnOk.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancelling comes first, so the dialog closes even when no listener is set.
		EditDialog.this.cancel();
		if (onAlertDialogClickListener != null) {
			// Only the two buttons use this handler, so anything other than the confirm button's
			// id counts as cancel.
			if (v.getId() == R.id.dialog_btn_confirm) {
				onAlertDialogClickListener.onClickConfirm();
			} else {
				onAlertDialogClickListener.onClickCancel();
			}
		}

	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public String getText() {
		// Leading and trailing whitespace is trimmed, so "  abc " gives "abc" and blank input
		// gives an empty string.
		return etText.getText().toString().trim();
	}

	public void show() {
		alertDialog.show();
	}

	public void cancel() {
		alertDialog.cancel();
	}

	public void setPositiveText(String positiveText) {
		btnOk.setText(positiveText);
	}

	public void setNegativeText(String negativeText) {
		btnClose.setText(negativeText);
	}

	OnAlertDialogClickListener onAlertDialogClickListener;

	/**
	 * A null text keeps the current button label; the listener replaces any earlier one.
	 */
	public void setOnAlertDialogClickListener(String positiveText,
			String negativeText, OnAlertDialogClickListener listener) {
		onAlertDialogClickListener = listener;

		if (positiveText != null) {
			btnOk.setText(positiveText);
		}

		if (negativeText != null) {
			btnClose.setText(negativeText);
		}

	}

	public void setOnAlertDialogClickListener(
			OnAlertDialogClickListener listener) {

		onAlertDialogClickListener = listener;
	}

	public interface OnAlertDialogClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	public static class Builder {
		private EditDialog dialog;

		public Builder(Context context) {
			dialog = new EditDialog(context);
		}

		/**
		 * Returns the instance built in the Builder constructor, so each call gives the same
		 * dialog.
		 */
		public EditDialog create() {
			return dialog;
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setOnDialogClickListener(String positiveText,
				String negativeText, OnAlertDialogClickListener listener) {
			dialog.setOnAlertDialogClickListener(positiveText, negativeText,
					listener);
			return this;
		}

		public Builder setOnDialogClickListener(
				OnAlertDialogClickListener listener) {
			dialog.setOnAlertDialogClickListener(listener);
			return this;
		}
	}
}
