/*
 * Stand-in for bulletnoid's StaggeredGridView (served by no registry), written from the app's callers:
 * a vertically scrolling grid of two columns showing an adapter's views, each item placed under the
 * shorter column, a footer view below them, and an OnLoadmoreListener told when the user scrolls to
 * the end.
 */
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ScrollView {
	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private static final int COLUMNS = 2;
	private final LinearLayout body, columns;
	private final List<View> views = new ArrayList<View>();
	private ListAdapter adapter;
	private OnLoadmoreListener loadmoreListener;
	private boolean atEnd;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		columns = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		body.addView(columns, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(body, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setFooterView(View footer) {
		body.addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
	}

	/** Lays every item out again (reusing the previous view at each position). */
	private void fill() {
		int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / COLUMNS;
		int[] heights = new int[COLUMNS];
		for (int c = 0; c < COLUMNS; c++) {
			((ViewGroup) columns.getChildAt(c)).removeAllViews();
		}
		List<View> old = new ArrayList<View>(views);
		views.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			int c = 0;
			for (int j = 1; j < COLUMNS; j++) {
				if (heights[j] < heights[c]) {
					c = j;
				}
			}
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			View v = adapter.getView(i, i < old.size() ? old.get(i) : null, column);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[c] += v.getMeasuredHeight();
			column.addView(v);
			views.add(v);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean end = t + getHeight() >= body.getHeight();
		if (end && !atEnd && loadmoreListener != null) {
			loadmoreListener.onLoadmore();
		}
		atEnd = end;
	}
}
