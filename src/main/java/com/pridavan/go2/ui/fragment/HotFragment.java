/*
 * Shows a ranking list fetched in one request with no paging. fillData installs an empty
 * HotItemAdapter, then requestList replaces its contents with the server's rankings. It also
 * passes the adapter three maxima taken from the same response: getReadMax, getShareMax and
 * getDissMax. Both paging callbacks ignore their argument and reload the whole list. A tapped row
 * opens MyPageInfoActivity with that ranking.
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
import com.pridavan.go2.bean.RankingEntity;
import com.pridavan.go2.http.RankingRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.MyPageInfoActivity;
import com.pridavan.go2.ui.adapter.HotItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseListFragment<Ranking> {

	public static HotFragment newInstance() {
		return new HotFragment();
	}

	@Override
	public void fillData() {

		List<Ranking> data = new ArrayList<Ranking>();

		mAdapter = new HotItemAdapter(getActivity(), data);

		mListView.setAdapter(mAdapter);

		requestList();

	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void initViews() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_list);
		// Pulling is turned off at both ends of the list.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void getOldData(Ranking last) {
		// The last row is ignored; the full ranking is fetched again.
		requestList();
	}

	@Override
	public void getNewData(Ranking first) {
		requestList();
	}

	public void requestList() {

		Request.getInstance().findRanking(getActivity(), new RankingRespons() {

			@Override
			public void onSuccess(RankingEntity response) {
				((HotItemAdapter) mAdapter).setMax(response.getReadMax(),
						response.getShareMax(), response.getDissMax());

				// The maxima are set just before the rows are replaced and redrawn, so the redraw
				// uses values from the same response.
				mAdapter.setData(response.getRankings());
				mAdapter.notifyDataSetChanged();
			}

		});
	
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

		Intent intent = new Intent(getActivity(), MyPageInfoActivity.class);

		// List positions count one row ahead of the adapter, so list position 1 maps to adapter
		// index 0.
		intent.putExtra("ranking", mAdapter.getItem(position - 1));
		intent.putExtra("shareId", (int) mAdapter.getItemId(position - 1));
		startActivity(intent);

	}
}
