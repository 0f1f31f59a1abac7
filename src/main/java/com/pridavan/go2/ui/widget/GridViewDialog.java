/*
 * Shows a dialog with a grid of Model_item entries, picking one list from the sons map by parent
 * key each time it opens. show swaps the adapter's data to that key's list, sets the title and
 * displays the dialog. Item taps go straight to the caller's listener and do not close the dialog;
 * the caller does that with cancel. getModel reads from the adapter, so a position refers to the
 * list that was shown last.
 */
package com.pridavan.go2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.ui.adapter.DialogGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewDialog implements BaseInit {

	private Context context;
	private Dialog dialog;
	private DialogGridViewAdapter adapter;

	private AdapterView.OnItemClickListener listener;
	private GridView gridView;
	private HashMap<Integer, List<Model_item>> sons;
	// Title
	private TextView tvTitle;

	public Model_item getModel(int index) {
		return adapter.getItem(index);
	}

	public GridViewDialog(Context context, AdapterView.OnItemClickListener listener,
			HashMap<Integer, List<Model_item>> sons) {
		this.context = context;
		this.listener = listener;
		// Starts with an empty list; real data arrives only in show.
		this.adapter = new DialogGridViewAdapter(context,
				new ArrayList<Model_item>());

		this.sons = sons;

		initViews();
		attachEvents();
		fillData();
	}

	public void show(int parent, String title) {
		// The map from the constructor is read on every show, so entries changed in it appear the
		// next time it opens.
		adapter.setData(sons.get(parent));
		adapter.notifyDataSetChanged();
		tvTitle.setText(title);
		dialog.show();
	}

	@Override
	public void initViews() {
		dialog = new Dialog(context, R.style.wait_dialog_style);
		dialog.setContentView(R.layout.gridview_dialog);

		gridView = (GridView) dialog.findViewById(R.id.gridview);
		
		tvTitle = (TextView) dialog.findViewById(R.id.girdview_dialog_title);

	}

	@Override
	public void attachEvents() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tap through unchanged, and the dialog stays open.
				listener.onItemClick(parent, view, position, id);
			}
		});

	}

	@Override
	public void fillData() {
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void cancel() {
		dialog.cancel();
	}

}
