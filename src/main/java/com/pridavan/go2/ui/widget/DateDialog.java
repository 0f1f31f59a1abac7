/*
 * Shows a dialog with a year spinner and a month spinner and an OK button. Pressing OK cancels the
 * dialog and passes the chosen year, the chosen month and the tag given to the latest show call to
 * the listener. The tag lets one dialog serve several callers.
 */
package com.pridavan.go2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pridavan.go2.R;

import java.util.ArrayList;
import java.util.List;

public class DateDialog implements View.OnClickListener {

	private Spinner spYear;

	private Spinner spMonth;

	private Button btnOk;

	private Dialog alertDialog;

	private int tag;

	public DateDialog(Context context, onDateSelectListener listener) {
		alertDialog = new Dialog(context, R.style.wait_dialog_style);
		alertDialog.setContentView(R.layout.dialog_date);
		// Setting Event
		this.listener = listener;

		spYear = (Spinner) alertDialog.findViewById(R.id.dialog_date_sp_year);
		spMonth = (Spinner) alertDialog.findViewById(R.id.dialog_date_sp_month);

		btnOk = (Button) alertDialog.findViewById(R.id.dialog_date_btn_ok);

		btnOk.setOnClickListener(this);

		List<Integer> yearList = new ArrayList<Integer>();
		// Years run from 1940 through 2015 inclusive, 76 entries; months run from 1 to 12.
		for (int i = 1940; i <= 2015; i++) {
			yearList.add(i);
		}
		List<Integer> monthList = new ArrayList<Integer>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(i);
		}

		ArrayAdapter<Integer> adapterYear = new ArrayAdapter<Integer>(context,
				android.R.layout.simple_list_item_1, yearList);
		ArrayAdapter<Integer> adapterMonth = new ArrayAdapter<Integer>(context,
				android.R.layout.simple_list_item_1, monthList);

		spYear.setAdapter(adapterYear);
		spMonth.setAdapter(adapterMonth);

	}

	onDateSelectListener listener;

	@Override
	public void onClick(View arg0) {
		this.cancel();

		if (listener != null) {
			// The selected items are Integers, so the strings come out unpadded, for example
			// "1985" and "3".
			listener.selectDate(spYear.getSelectedItem().toString(), spMonth
					.getSelectedItem().toString(), tag);
		}

	}

	public void show(int tag) {
		// Stored before showing, so onClick reports the tag of the most recent show call.
		this.tag = tag;
		alertDialog.show();
	}

	public void cancel() {
		alertDialog.cancel();
	}

	public interface onDateSelectListener {

		public void selectDate(String year, String month, int tag);

	}

}
