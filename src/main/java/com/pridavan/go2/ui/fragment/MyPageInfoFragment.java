/*
 * Shows the statistics and comments for one shared page and lets the user comment or reply.
 * request fetches page info together with a batch of comments, refreshes the header counters and
 * bars, and either replaces or extends the adapter data. Tapping a comment puts an @name@ prefix
 * in the input. The send button parses that prefix back into a reply target, and send posts the
 * comment and reloads the list from id 0. The header view linTop is created in initViews and used
 * by attachEvents, fillData and every response, so it must exist before any of them run.
 */
package com.pridavan.go2.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.Comment;
import com.pridavan.go2.bean.CommentType;
import com.pridavan.go2.bean.PageData;
import com.pridavan.go2.bean.PageInfo;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.http.PageInfoRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.MakePageInfiniteUpdateActivity;
import com.pridavan.go2.ui.WebModelActivity;
import com.pridavan.go2.ui.adapter.MypageInfoItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyPageInfoFragment extends BaseListFragment<Comment> {

	/**
	 * Id of the shared page, read from the "modelId" argument; it goes with every statistics
	 * request, every new comment and every screen launched from here.
	 */
	private int shareId;

	/**
	 * Url of the page. Each response that carries page info overwrites it, and the show-page
	 * button passes it on. newInstance stores no "url" argument, so when created that way it stays
	 * null until such a response arrives.
	 */
	private String url;

	private LinearLayout linTop;

	private EditText etInput;

	private Button btnSend;

	/**
	 * Built once in initViews and shown after each successful post.
	 */
	private AlertDialog dialog;

	/**
	 * Set on each comment tap; the send button parses its own local name from the input text
	 * instead.
	 */
	private String userName;

	public static MyPageInfoFragment newInstance(int modelId, String name, Ranking r) {
		MyPageInfoFragment mf = new MyPageInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("modelId", modelId);
		bundle.putString("name", name);
		bundle.putParcelable("ranking", r);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			shareId = getArguments().getInt("modelId");
			url = getArguments().getString("url");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("发表成功")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyPageInfoFragment.this.dialog.cancel();
						InputMethodManager manager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(
								getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}).create();
		// The header is inflated without a parent and added as a list header, so it scrolls with
		// the comments.
		linTop = (LinearLayout)View.inflate(getActivity(), R.layout.mypage_info_top, null);
		mListView.getRefreshableView().addHeaderView(linTop);

		etInput = (EditText) mView.findViewById(R.id.mypageinfo_et_content);
		btnSend = (Button) mView.findViewById(R.id.mypageinfo_btn_send);
		mView.findViewById(R.id.pull_list_foot).setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, -5, 0, 0);
		mListView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the header rows above the comments, so 2 is subtracted to get the
		// adapter index; a tap on a header row answers no one.
		if (position < 2) {
			return;
		}
		userName = mAdapter.getItem(position - 2).getCommenterName();
		// The grey @name@ prefix is the form the send button reads as a reply; for example,
		// tapping Tom's comment gives "@Tom@".
		etInput.setText(Html.fromHtml("<font color='#939393'>@" + userName
				+ "@</font>"));
		etInput.setFocusable(true);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getNewData(Comment first) {
		// With no first comment there is nothing to be newer than, so the list is reloaded from id
		// 0.
		if (first == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_NEW, first.getCommentId());
		}
	}

	@Override
	public void getOldData(Comment last) {
		// With no last comment it falls back to a full reload with GET_NEW and id 0 instead of
		// paging to older comments.
		if (last == null) {
			request(GET_NEW, 0);
		} else {
			request(GET_OLD, last.getCommentId());
		}
	}

	/**
	 * method is GET_NEW or GET_OLD, and id is the boundary comment id, where 0 means a full
	 * reload.
	 */
	public void request(final String method, final int id) {
		Request.getInstance().findPageStatistics(getActivity(), shareId,
				method, id, new PageInfoRespons() {
					
					@Override
					public void onSuccess(PageData<Comment> response) {
						PageInfo info = response.getPageinfo();
						// Page info is optional. When present it updates url, the counters and the
						// three bars, and each bar is scaled against the matching maximum in the
						// response.
						if(info != null){
							url = info.getShareUrl();
							((TextView) linTop.findViewById(R.id.mypageinfo_tv_readcount)).setText(info.getClickNum() + "");
							((TextView) linTop.findViewById(R.id.mypageinfo_tv_sharecount)).setText(info.getShareNum() + "");
							((TextView) linTop.findViewById(R.id.mypageinfo_tv_disseminatecount)).setText(info.getCommentNum() + "");
							((TextView) linTop.findViewById(R.id.mypageinfo_tv_spreadcount)).setText(info.getCommentNum() + "");
							
							setWidth(linTop.findViewById(R.id.mypageinfo_read_top), info.getClickNum(), response.getReadMax());
							setWidth(linTop.findViewById(R.id.mypageinfo_disseminate_top), info.getCommentNum(), response.getDissMax());
							setWidth(linTop.findViewById(R.id.mypageinfo_share_top), info.getShareNum(), response.getShareMax());
						}
						// An empty or missing batch shows a toast and ends the refresh without
						// touching the adapter, so the comments already shown stay.
						if(response.getComments() == null||response.getComments().size() == 0){
							showToast(R.string.toast_notdata);
							mListView.onRefreshComplete();
							return ;
						}
						// Id 0 replaces the whole list. Otherwise GET_NEW results go to addNew and
						// any other method's results go to addOld.
						if (id == 0) {
							mAdapter.setData(response.getComments());
						} else {
							if (GET_NEW.equals(method)) {
								mAdapter.addNew(response.getComments());
							} else {
								mAdapter.addOld(response.getComments());
							}
						}
						mListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Width is the bar's track (its parent) width times current over max, with a floor of 10 px.
	 * For example, 300 * 40 / 100 = 120. When max <= 0, or before layout while the track width is
	 * still 0, the result is 10.
	 */
	public void setWidth(View v, int current, int max){
		// 按 current/max 的比例计算宽度，最小为 10
		int width = max > 0 ? ((View) v.getParent()).getWidth() * current / max : 0;
		if (width <= 10) {
			width = 10;
		}
		// New FrameLayout params replace the old ones: only the width is set, and the height stays
		// WRAP_CONTENT.
		v.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * For a plain comment userName is null and type is commenting. On success the list reloads
	 * from id 0, the input is cleared and the dialog is shown.
	 */
	public void send(String userName, String content, String type) {
		Comment com = new Comment();
		com.setShareId(shareId);
		com.setReplyerName(userName);
		com.setType(type);
		com.setComment(content);
		Request.getInstance().sendPageInvitation(getActivity(), com,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						request(GET_NEW, 0);
						etInput.getText().clear();
						dialog.show();
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						// The raw body is passed to onSuccess unparsed, and onSuccess does not
						// read it.
						return rawJsonData;
					}
				});
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		((Button)linTop.findViewById(R.id.myapgeinfo_btn_update)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MakePageInfiniteUpdateActivity.class);
				intent.putExtra("shareId", shareId);
				startActivity(intent);
			}
		});
		
		((Button)linTop.findViewById(R.id.myapgeinfo_btn_showpage)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes url as last set by a response, or the argument value if no response has
				// set it yet.
				Intent intent = new Intent(getActivity(), WebModelActivity.class);
				intent.putExtra("shareId", shareId);
				intent.putExtra("url", url);
				intent.putExtra("modelName",getArguments().getString("name"));
				startActivity(intent);
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etInput.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("请输入内容");
					return;
				}
				String userName = null;
				String type = null;
				// 回复格式为 @用户名@内容
				if (text.contains("@") && text.indexOf("@") < text.lastIndexOf("@")) {
					userName = text.substring(
							text.indexOf("@") + 1, text.lastIndexOf("@"));
					text = text.substring(text.lastIndexOf("@") + 1);
					type = CommentType.replying.toString();
				} else {
					type = CommentType.commenting.toString();
				}
				send(userName, text, type);
			}
		});
	}

	@Override
	public void fillData() {
		// A ranking argument shows the account row with that user's name and photo; without one,
		// the row keeps the visibility set in the layout.
		Ranking r = getArguments().getParcelable("ranking");
		if(r != null){
			linTop.findViewById(R.id.mypage_info_lin_acoount).setVisibility(View.VISIBLE);
			ImageView ivIcon = (ImageView) linTop.findViewById(R.id.mypage_info_iv_icon);
			TextView tvName = (TextView) linTop.findViewById(R.id.mypage_info_tv_name);
			tvName.setText(r.getUserName());
			ImageLoader.getInstance().displayImage(r.getUserPhoto(), ivIcon);
		}
		
		// Starts with an empty adapter, which request fills through setData on the id-0 load.
		mAdapter = new MypageInfoItemAdapter(getActivity(),
				new ArrayList<Comment>());
		mListView.setAdapter(mAdapter);
		request(GET_NEW, 0);
	}
}
