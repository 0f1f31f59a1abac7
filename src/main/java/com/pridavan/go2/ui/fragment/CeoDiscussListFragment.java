/*
 * Shows one post's title, time and content in a list header above a pull-to-refresh list of its
 * comments. The post id and Invitation arrive as arguments, and fillData installs the adapter and
 * loads both the header and the first comments. Writing a comment or a reply goes through
 * MakeTextActivity, with the request code naming the target: 0 for a new comment on the post,
 * otherwise the id of the comment being answered. onActivityResult then posts the text, and a
 * successful post reloads the list from id 0.
 */
package com.pridavan.go2.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.CeoCommentBody;
import com.pridavan.go2.bean.Invitation;
import com.pridavan.go2.bean.PostPicture;
import com.pridavan.go2.http.CeoCommentRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.CEOActivity;
import com.pridavan.go2.ui.MakeTextActivity;
import com.pridavan.go2.ui.adapter.CeoCommentAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class CeoDiscussListFragment extends BaseListFragment<CeoCommentBody> {

	private int postId;
	private Invitation invitation;
	private LinearLayout linTop;
	private Button btnDiscuss;
	private String postContent;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;

	/**
	 * Stores postId under "modelId" and the Invitation as a parcelable; onCreate reads both back.
	 */
	public static CeoDiscussListFragment newInstance(int postId,
			Invitation invitation) {
		CeoDiscussListFragment mf = new CeoDiscussListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("modelId", postId);
		bundle.putParcelable("invitation", invitation);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			postId = getArguments().getInt("modelId");
			invitation = getArguments().getParcelable("invitation");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		// The header goes into the inner ListView, so it sits above the comment rows.
		linTop = (LinearLayout) View.inflate(getActivity(), R.layout.ceo_top,
				null);
		tvTitle = (TextView) linTop.findViewById(R.id.ceo_item_tv_title);
		tvTime = (TextView) linTop.findViewById(R.id.ceo_item_tv_time);
		tvContent = (TextView) linTop.findViewById(R.id.ceo_tv_content);
		btnDiscuss = (Button) linTop.findViewById(R.id.ceo_btn_discuss);
		mListView.getRefreshableView().addHeaderView(linTop);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		btnDiscuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				makeText(0);
			}
		});
	}

	/**
	 * replyerId doubles as the request code, so onActivityResult can tell a new comment (0) from a
	 * reply to comment replyerId. The editor is given a length of 100.
	 */
	public void makeText(int replyerId) {
		Intent intent = new Intent(getActivity(), MakeTextActivity.class);
		intent.putExtra("length", 100);
		startActivityForResult(intent, replyerId);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CEOActivity.class);
		// The row id is passed as modelId, and CEOActivity opens it with the CEO_REPLY type.
		intent.putExtra("modelId", (int) id);
		intent.putExtra("type", CEOActivity.CEO_REPLY);
		startActivity(intent);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getNewData(CeoCommentBody first) {
		// Pages by comment id. With no rows, id 0 loads from scratch; otherwise the first row's id
		// asks for newer comments, so a first id of 57 requests GET_NEW with 57 and the result
		// goes to addNew.
		if (first == null) {
			requestCommentList(GET_NEW, 0);
		} else {
			requestCommentList(GET_NEW, first.getComment().getCeoCommentId());
		}
	}

	@Override
	public void getOldData(CeoCommentBody last) {
		// An empty list falls back to a fresh load rather than an older page.
		if (last == null) {
			requestCommentList(GET_NEW, 0);
		} else {
			requestCommentList(GET_OLD, last.getComment().getCeoCommentId());
		}
	}

	public void sendComment(String content) {
		Request.getInstance().commentPost(getActivity(), postId, content,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						// Reloading with id 0 replaces the adapter's data with the response.
						requestCommentList(GET_NEW, 0);
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						return rawJsonData;
					}
				});
	}

	public void sendReply(String content, int commentId) {
		Request.getInstance().replyerPost(getActivity(), content, commentId,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						requestCommentList(GET_NEW, 0);
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						return rawJsonData;
					}
				});
	}

	public void requestData() {
		// parseResponse keeps postContent from the first object of the JSON array, and onSuccess
		// shows it together with the title and time from the Invitation argument.
		Request.getInstance().findInvitationData(getActivity(), postId,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						tvContent.setText(postContent);
						tvTitle.setText(invitation.getPostTitle());
						tvTime.setText(invitation.getPostTime());
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						JSONArray job = new JSONArray(rawJsonData);
						postContent = job.getJSONObject(0).getString(
								"postContent");
						return rawJsonData;
					}
				});
	}

	public void requestCommentList(final String method, final int id) {
		Request.getInstance().findInvitationCommentList(getActivity(), postId,
				id, method, new CeoCommentRespons() {

					@Override
					public void onSuccess(List<CeoCommentBody> response) {
						// A null or empty result only shows a toast and ends the refresh, leaving
						// the current rows in place.
						if (response == null || response.size() == 0) {
							showToast(R.string.toast_notdata);
							mListView.onRefreshComplete();
							return;
						}

						// id 0 marks a full load, so the response replaces the data; otherwise
						// method decides whether it is added as newer or older rows.
						if (id == 0) {
							mAdapter.setData(response);
						} else {
							if (GET_NEW.equals(method)) {
								mAdapter.addNew(response);
							} else {
								mAdapter.addOld(response);
							}
						}
						mListView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result is posted: request code 0 comes from the comment button, and any
		// other code is the comment id makeText was started with.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				sendComment(data.getStringExtra("content"));
			} else {
				sendReply(data.getStringExtra("content"), requestCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void fillData() {
		// The list starts empty, and the reply listener opens the editor with the tapped comment's
		// id as the request code.
		mAdapter = new CeoCommentAdapter(getActivity(),
				new ArrayList<CeoCommentBody>(),
				new CeoCommentAdapter.onReplyListener() {

					@Override
					public void onReply(int id, int position) {
						makeText(id);
					}
				});
		mListView.setAdapter(mAdapter);
		requestData();
		requestCommentList(GET_NEW, 0);
	}

	/**
	 * Orders pictures by ascending sort value, comparing by subtraction.
	 */
	class ComparatorImage implements Comparator<PostPicture> {

		@Override
		public int compare(PostPicture arg0, PostPicture arg1) {
			return arg0.getSort() - arg1.getSort();
		}

	}

}
