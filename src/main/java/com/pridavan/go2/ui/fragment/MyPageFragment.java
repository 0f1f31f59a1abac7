/*
 * Shows the user's shared pages in a grid and opens the matching screen when one is tapped.
 * fillData sets an empty adapter and loads the first batch with id 0. getOldData asks for the
 * batch after the last page's share id, and one shared callback either replaces or appends the
 * adapter data depending on that id. A tap picks the target activity from the page's model type
 * and passes on the title, the share id and a url that may be rewritten.
 */
package com.pridavan.go2.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseGridFragment;
import com.pridavan.go2.bean.ModelType;
import com.pridavan.go2.bean.Page;
import com.pridavan.go2.http.PageRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.MyPageInfoActivity;
import com.pridavan.go2.ui.SnapchatInfoActivity;
import com.pridavan.go2.ui.WebModelActivity;
import com.pridavan.go2.ui.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPageFragment extends BaseGridFragment<Page>{

	public static MyPageFragment newInstance(){
		return new MyPageFragment();
	}

	@Override
	public void fillData() {
		
		List<Page> data = new ArrayList<Page>();
		mAdapter = new MyPageAdapter(getActivity(),data);
		gridView.setAdapter(mAdapter);
		request(0);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.right_gridview, container, false);
	}

	@Override
	public void getOldData(Page last) {
		if(last == null){
			request(0);
		}else{
			request(last.getShareId());
		}
	}

	public void request(final int id) {
		Request.getInstance().findAllPage(mContext, id, new PageRespons() {

			@Override
			public void onSuccess(List<Page> response) {
				// Id 0 means a fresh load, so the whole list is replaced; any other id means an
				// older batch, which is appended.
				if(id == 0){
					mAdapter.setData(response);
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter.addOld(response);
					mAdapter.notifyDataSetChanged();
				}
				gridView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Page page = mAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("modelName", page.getShareTitle());
		intent.putExtra("shareId", page.getShareId());
		String url = page.getShareUrl();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The page's model type string must exactly match a ModelType constant name, or valueOf
		// throws IllegalArgumentException.
		switch(ModelType.valueOf(page.getModelType())){
		case activity:
		case essay:
		case vote:
			url = parseUrl(url);
			intent.setClass(getActivity(), WebModelActivity.class);
			break;
		case game:
		case recruit:
		case tool:
			intent.setClass(getActivity(), WebModelActivity.class);
			break;
		case snapchat:
			url = parseUrl(url);
			intent.setClass(getActivity(),SnapchatInfoActivity.class);
			break;
		// Any other model type opens MyPageInfoActivity with the url left unchanged.
		default:
			intent.setClass(getActivity(), MyPageInfoActivity.class);
			break;
		}
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Inserts "2" just before the last dot, so "x/page.html" becomes "x/page2.html". The url must
	 * contain a dot: with none, lastIndexOf returns -1 and substring(0, -1) throws.
	 */
	public String parseUrl(String url) {
		int index = url.lastIndexOf(".");
		return url.substring(0, index) + "2" + url.substring(index);
	}
}
