/*
 * Base fragment for a pull-to-refresh grid that loads only at the end. initViews finds
 * R.id.gridview, allows pulling from the end only and labels that end's loading layout.
 * attachEvents passes the adapter's last item to getOldData on each pull and registers the
 * fragment as the grid's item click listener. Subclasses create mAdapter before the first pull and
 * implement getOldData and onItemClick.
 */
package com.pridavan.go2.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridavan.go2.R;

public abstract class BaseGridFragment<T> extends BaseFragment implements BaseInit,AdapterView.OnItemClickListener {
	/**
	 * This field hides BaseFragment.mView, and the onCreateView here assigns only this one.
	 */
	protected View mView;
	protected static String GET_NEW = "old";
	protected static String GET_OLD = "new";
	protected PullToRefreshGridView gridView;
	protected BaseAdapter<T> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflateLayout(inflater, container);
		mContext = getActivity();
		initViews();
		attachEvents();
		fillData();
		return mView;
	}

	@Override
	public abstract View inflateLayout(LayoutInflater inflater,
			ViewGroup container);

	@Override
	public void initViews() {
		gridView = (PullToRefreshGridView) mView.findViewById(R.id.gridview);
		// Only the footer can be pulled, so each pull asks for the next page.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The arguments (false, true) target only the end loading layout, which matches the pull
		// mode.
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
	}

	@Override
	public void attachEvents() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// mAdapter must already be set by the subclass; its last item is the anchor for
				// the next page.
				T last = mAdapter.getLast();
				getOldData(last);
			}
		});
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 获取下一页数据
	 * @param last
	 */
	public abstract void getOldData(T last);
}
