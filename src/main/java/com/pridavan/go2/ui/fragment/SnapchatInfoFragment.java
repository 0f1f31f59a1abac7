/*
 * Lists the read records of one shared item as a pull-to-refresh list, with a header that shows
 * the item's click, share and comment counts as numbers and as bars. fillData starts an initial
 * load, and later loads come through getNewData and getOldData. All of these go through request,
 * which refreshes the header and then adds the new rows at the top or the bottom. The share id and
 * url come from the fragment arguments set by newInstance. A "ranking" argument, when present,
 * also shows an account row in the header.
 */
package com.pridavan.go2.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseListFragment;
import com.pridavan.go2.bean.PageData;
import com.pridavan.go2.bean.PageInfo;
import com.pridavan.go2.bean.Ranking;
import com.pridavan.go2.bean.Read;
import com.pridavan.go2.http.ReadInfoRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.WebModelActivity;
import com.pridavan.go2.ui.adapter.MyReadInfoItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SnapchatInfoFragment extends BaseListFragment<Read> {

	private int shareId;
	private String url;
	private AlertDialog dialog;
	private LinearLayout linTop;
	
	public static SnapchatInfoFragment newInstance(int modelId, String name, String url){
		SnapchatInfoFragment mf = new SnapchatInfoFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("modelId", modelId);
    	bundle.putString("name", name);
    	bundle.putString("url", url);
		mf.setArguments(bundle);
		return mf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The "modelId" argument is kept as the share id that each request and the web page
			// button use.
			shareId = this.getArguments().getInt("modelId");
			url = this.getArguments().getString("url");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("发表成功")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The dialog is closed first. The soft keyboard is then hidden
								// through the window of whatever view currently has focus in the
								// activity.
								dialog.cancel();
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								// 隐藏软键盘
								imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}).create();
		linTop = (LinearLayout)View.inflate(getActivity(), R.layout.mypage_info_top, null);
		// The header is added to the inner ListView, so it scrolls along with the rows.
		mListView.getRefreshableView().addHeaderView(linTop);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A top margin of -5 shifts the whole list up by 5 pixels.
		params.setMargins(0, -5, 0, 0);
		mListView.setLayoutParams(params);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.pull_list, container, false);
	}

	@Override
	public void getNewData(Read first) {
		// An id of 0 asks for a full load when the list has no first item yet.
		if(first==null)
			request(GET_NEW, 0);
		else
			request(GET_NEW, first.getId());
	}

	@Override
	public void getOldData(Read last) {
		// When the list is empty there is no last id to page from, so this falls back to a full
		// GET_NEW load rather than an old-page load.
		if(last==null)
			request(GET_NEW, 0);
		else
			request(GET_OLD, last.getId());
	}
	
	/**
	 * id is a cursor: 0 for a full load, otherwise the id of the first or last item shown.
	 */
	public void request(final String method,int id){
		Request.getInstance().findSnapchatInfo(getActivity(), shareId, method, id, new ReadInfoRespons() {
			
			@Override
			public void onSuccess(PageData<Read> response) {
				// The header counters are refreshed on every response, even one that has no rows,
				// but only when page info is present.
				PageInfo info = response.getPageinfo();
				if(info!=null){
					((TextView) linTop.findViewById(R.id.mypageinfo_tv_readcount)).setText(info.getClickNum()+"");
					((TextView) linTop.findViewById(R.id.mypageinfo_tv_sharecount)).setText(info.getShareNum()+"");
					((TextView) linTop.findViewById(R.id.mypageinfo_tv_disseminatecount)).setText(info.getCommentNum()+"");
					((TextView) linTop.findViewById(R.id.mypageinfo_tv_spreadcount)).setText(info.getCommentNum()+"");
					// Each bar is scaled against the maximum that the same response reports for
					// that measure.
					setWidth(linTop.findViewById(R.id.mypageinfo_read_top),info.getClickNum(),response.getReadMax());
					setWidth(linTop.findViewById(R.id.mypageinfo_disseminate_top),info.getCommentNum(),response.getDissMax());
					setWidth(linTop.findViewById(R.id.mypageinfo_share_top),info.getShareNum(),response.getShareMax());
				}
				// An empty or missing row list ends the refresh and leaves the adapter untouched.
				if(response.getComments()==null||response.getComments().size()==0){
					showToast(R.string.toast_notdata);
					mListView.onRefreshComplete();
					return;
				}
				// The method string captured from the call decides where the rows go: GET_NEW puts
				// them at the top and any other method adds them at the bottom.
				if(GET_NEW.equals(method))
					mAdapter.addNew(response.getComments());
				else
					mAdapter.addOld(response.getComments());
				mListView.onRefreshComplete();
			}
		});
	}
	
	
	/**
	 * The multiplication runs before the division, so small ratios are not truncated to 0. For
	 * example, with a parent width of 300, current 20 and max 100, the width is 6000/100 = 60
	 * pixels. With current 2 it is 6, which is raised to 10. A max of 0, or a parent with no width
	 * yet, also gives 10.
	 */
	public void setWidth(View v,int current,int max){
		// width proportional to current/max of the bar's track (its parent), at least 10px
		int width = max > 0 ? ((View) v.getParent()).getWidth()*current/max : 0;
		if(width<=10)
			width=10;
		v.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		((Button)linTop.findViewById(R.id.myapgeinfo_btn_showpage)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the web view of the shared item, passing the share id, url and name taken
				// from the arguments.
				Intent intent = new Intent (getActivity(),WebModelActivity.class);
				intent.putExtra("shareId", shareId);
				intent.putExtra("url", url);
				intent.putExtra("modelName", getArguments().getString("name"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void fillData() {
		// The account row stays hidden unless the arguments include a "ranking" parcelable.
		// newInstance does not add one.
		Ranking r = getArguments().getParcelable("ranking");
		if(r!=null){
			linTop.findViewById(R.id.mypage_info_lin_acoount).setVisibility(View.VISIBLE);
			ImageView ivIcon = (ImageView) linTop.findViewById(R.id.mypage_info_iv_icon);
			TextView tvName = (TextView) linTop.findViewById(R.id.mypage_info_tv_name);
			tvName.setText(r.getUserName());
			ImageLoader.getInstance().displayImage(r.getUserPhoto(), ivIcon);
		}
		// The adapter starts empty, and the first request with id 0 fills it.
		mAdapter = new MyReadInfoItemAdapter(getActivity(), new ArrayList<Read>());
		mListView.setAdapter(mAdapter);
		request(GET_NEW,0);
	}

	

}
