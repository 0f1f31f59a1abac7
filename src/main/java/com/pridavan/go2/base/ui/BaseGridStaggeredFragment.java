package com.pridavan.go2.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.pridavan.go2.R;
import com.pridavan.go2.ui.widget.TopTipBar;

/**
 * 模块通用  Fragment
 * 
 */
public abstract class BaseGridStaggeredFragment<T> extends BaseFragment implements
		BaseInit {

	protected View mView;
	protected static String GET_NEW = "old";
	protected static String GET_OLD = "new";
	protected BaseAdapter<T> mAdapter;

	protected PullToRefreshStaggeredGridView gridView;

	public TopTipBar mTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflateLayout(inflater, container);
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
		gridView = (PullToRefreshStaggeredGridView) mView
				.findViewById(R.id.main_pull_grid);
		// Pulling from the start refreshes and pulling from the end loads older items, as does
		// the grid's own load-more listener.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
	 
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated once and attached to the grid. Load-more shows it, and hideFoot
		// hides it.
		footerView = inflater
				.inflate(R.layout.layout_loading_footer, null);
 
		gridView.getRefreshableView().setFooterView(footerView);
	}

	/**
	 * Stays null until initViews runs, so hideFoot called earlier throws.
	 */
	private View footerView;

	public void hideFoot(){
		footerView.setVisibility(View.GONE);
	}
	
	@Override
	public void attachEvents() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// The first item is the anchor for newer data, and the last item is the anchor for
				// older data: pulling the header refreshes, pulling the footer loads older items.
				if (gridView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					T first = mAdapter.getFirst();
					getNewData(first);
				} else {
					T last = mAdapter.getLast();
					getOldData(last);
				}
			}
		});
		gridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				// The footer is shown before the request. Nothing here hides it again except
				// hideFoot.
				footerView.setVisibility(View.VISIBLE);
				T last = mAdapter.getLast();
				getOldData(last);
			}
		});
	}

	/**
	 * 获取最新数据
	 */
	public abstract void getNewData(T first);
	/**
	 * 获取下一页数据
	 */
	public abstract void getOldData(T last);
}
