/*
 * Lists the replies under one comment, whose id arrives as "modelId", in a pull-to-refresh list.
 * Paging follows reply ids: a load with id 0 replaces the data, and other loads add newer or older
 * rows. Tapping reply on a row opens MakeTextActivity, and a confirmed result is posted as a reply
 * to the comment, after which the list reloads from id 0. Tapping a row itself does nothing.
 */
package com.pridavan.go2.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.Reply;
import com.pridavan.go2.http.ReplyRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.MakeTextActivity;
import com.pridavan.go2.ui.adapter.CeoReplyAdapter;

import java.util.ArrayList;
import java.util.List;

public class CeoReplyListFragment extends BaseListFragment<Reply> {

	private int commentId;

	public static CeoReplyListFragment newInstance(int id) {
		CeoReplyListFragment mf = new CeoReplyListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("modelId", id);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			commentId = getArguments().getInt("modelId");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getNewData(Reply first) {

		// With no rows, id 0 loads from scratch; otherwise the first reply's id asks for newer
		// replies.
		if (first == null) {
			requestList(GET_NEW, 0);
		} else {
			requestList(GET_NEW, first.getCeoReplyId());
		}
	}

	@Override
	public void getOldData(Reply last) {
		// An empty list falls back to a fresh load instead of an older page.
		if (last == null) {
			requestList(GET_NEW, 0);
		} else {
			requestList(GET_OLD, last.getCeoReplyId());
		}
	}

	public void requestList(final String method, final int id) {
		Request.getInstance().findReplyCommentList(getActivity(), commentId,
				id, method, new ReplyRespons() {

					@Override
					public void onSuccess(List<Reply> response) {
						// A null or empty result shows a toast and ends the refresh without
						// touching the rows.
						if (response == null || response.size() == 0) {
							showToast(R.string.toast_notdata);
							mListView.onRefreshComplete();
							return;
						}

						// id 0 marks a full load, as after sendReply, so the response replaces the
						// data; other ids add rows by method.
						if (id == 0) {
							mAdapter.setData(response);
						} else {
							if (GET_NEW.equals(method)) {
								mAdapter.addNew(response);
							} else {
								mAdapter.addOld(response);
							}
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Every reply is posted against commentId, whichever reply row opened the editor.
	 */
	public void sendReply(String content) {
		Request.getInstance().replyerPost(getActivity(), content, commentId,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						requestList(GET_NEW, 0);
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						return rawJsonData;
					}
				});
	}

	/**
	 * The reply id becomes the request code, though onActivityResult does not read it; the editor
	 * gets a length of 100.
	 */
	public void makeText(int replyId) {
		Intent intent = new Intent(getActivity(), MakeTextActivity.class);
		intent.putExtra("length", 100);
		startActivityForResult(intent, replyId);
	}

	@Override
	public void fillData() {
		// The adapter starts empty, and a row's reply listener opens the editor with that reply's
		// id.
		mAdapter = new CeoReplyAdapter(getActivity(), new ArrayList<Reply>(),
				new CeoReplyAdapter.onReplyListener() {

					@Override
					public void onReply(int id, int position) {
						makeText(id);
					}
				});
		mListView.setAdapter(mAdapter);
		requestList(GET_NEW, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Any successful result becomes a reply to commentId, whatever the request code.
			sendReply(data.getStringExtra("content"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
