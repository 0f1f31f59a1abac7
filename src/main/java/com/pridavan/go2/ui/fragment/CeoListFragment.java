/*
 * Lists posts in a pull-to-refresh list and opens a tapped one in CEOActivity's comment view.
 * Paging uses post ids: an empty list asks for id 0, a pull for newer posts sends the first post's
 * id, and a pull for older ones sends the last post's id.
 */
package com.pridavan.go2.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.Invitation;
import com.pridavan.go2.http.InvitationRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.CEOActivity;
import com.pridavan.go2.ui.adapter.CeoItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CeoListFragment extends BaseListFragment<Invitation> {

	public static CeoListFragment newInstance() {
		return new CeoListFragment();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CEOActivity.class);
		intent.putExtra("modelId", (int) id);
		// The adapter index is position minus one, so list position 1 maps to the first post,
		// which is passed along as the invitation.
		intent.putExtra("invitation", mAdapter.getItem(position - 1));
		intent.putExtra("type", CEOActivity.CEO_COMMENT);
		startActivity(intent);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getNewData(Invitation first) {
		if (first == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_NEW, first.getPostId());
		}
	}

	@Override
	public void getOldData(Invitation last) {
		if (last == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_OLD, last.getPostId());
		}
	}

	public void request(final String method, final int id) {
		Request.getInstance().findInvitationList(getActivity(), id, method,
				new InvitationRespons() {

					@Override
					public void onSuccess(List<Invitation> response) {

						// A null or empty page ends the refresh with a toast and changes no rows.
						if (response == null || response.size() == 0) {
							showToast(R.string.toast_notdata);
							mListView.onRefreshComplete();
							return;
						}

						// Unlike the comment and reply lists, an id-0 load also goes to addNew
						// instead of replacing the data.
						if (GET_NEW.equals(method)) {
							mAdapter.addNew(response);
						} else {
							mAdapter.addOld(response);
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

				});
	}

	@Override
	public void fillData() {
		mAdapter = new CeoItemAdapter(getActivity(), new ArrayList<Invitation>());
		mListView.setAdapter(mAdapter);
		request(GET_NEW, 0);
	}

}
