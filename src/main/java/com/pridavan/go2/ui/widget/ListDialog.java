/*
 * Shows a dialog with a ListView bound to an adapter supplied by the caller, and forwards item
 * taps to the caller's listener. Each show records a request id, and optionally a CliV. The
 * listener can then read them with getRequestId and getCrop to know why the list was opened. A tap
 * does not close the dialog; the caller calls cancel.
 */
package com.pridavan.go2.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;

public class ListDialog implements BaseInit {

	private Activity context;
	private Dialog dialog;
	private ListView list;
	private ArrayAdapter<String> adapter;
	private AdapterView.OnItemClickListener listener;
	private int requestId;
	private CliV crop;

	public int getRequestId() {
		return requestId;
	}

	public CliV getCrop() {
		return crop;
	}
	
	public ListDialog(Activity context, AdapterView.OnItemClickListener listener,
			ArrayAdapter<String> adapter) {
		this.context = context;
		this.listener = listener;
		this.adapter = adapter;

		initViews();
		attachEvents();
		fillData();
	}

	public void show(int request, CliV crop) {
		this.requestId = request;
		this.crop = crop;
		dialog.show();
	}
	
	/**
	 * Keeps whatever crop was stored by an earlier show(int, CliV).
	 */
	public void show(int request) {
		// The request id is overwritten on every show.
		this.requestId = request;
		dialog.show();
	}

	@Override
	public void initViews() {
		dialog = new Dialog(context, R.style.wait_dialog_style);
		dialog.setContentView(R.layout.listdialog);

		list = (ListView) dialog.findViewById(R.id.listdialog_listview);

	}

	@Override
	public void attachEvents() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tap through unchanged; the dialog stays open until cancel is called.
				listener.onItemClick(parent, view, position, id);

			}
		});
	}

	@Override
	public void fillData() {
		// The caller keeps the adapter, so its own changes followed by notifyDataSetChanged appear
		// in this list.
		list.setAdapter(adapter);
	}

	public void cancel() {
		dialog.cancel();
	}

}
