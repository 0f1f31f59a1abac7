/*
 * Sets up a ranking list with an empty HotItemAdapter and pull gestures disabled, and opens
 * MyPageInfoActivity for a tapped row. Every load goes through request, whose body is empty, so
 * the adapter keeps its initial empty list. getNewData and getOldData pass the first or last row's
 * share id to request as a cursor.
 */
package com.pridavan.go2.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.ui.MyPageInfoActivity;
import com.pridavan.go2.ui.adapter.HotItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseListFragment<Ranking> {

	public static FriendFragment newInstance() {
		return new FriendFragment();
	}

	@Override
	public void fillData() {

		List<Ranking> data = new ArrayList<Ranking>();

		mAdapter = new HotItemAdapter(getActivity(), data);

		mListView.setAdapter(mAdapter);

		
		// The initial call passes -1, while the paging callbacks pass 0 for an empty list; request
		// uses neither.
		request(GET_NEW, -1);

	}

	@Override
	public void initViews() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_list);
		// DISABLED turns off pulling at both ends of the list.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getOldData(Ranking last) {
		if (last == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_OLD, last.getShareId());
		}

	}

	@Override
	public void getNewData(Ranking first) {
		if (first == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_NEW, first.getShareId());
		}
	}

	public void request(String method, int id) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

		// The tapped position is used as the adapter index as it stands, and the item id is
		// narrowed to int for the "shareId" extra.
		Intent intent = new Intent(getActivity(), MyPageInfoActivity.class);

		intent.putExtra("ranking", mAdapter.getItem(position));
		intent.putExtra("shareId", (int) mAdapter.getItemId(position));
		startActivity(intent);
	}

}
