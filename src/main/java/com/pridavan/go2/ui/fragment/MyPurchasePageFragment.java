/*
 * Lists the templates the user has purchased in a grid and opens the matching editor or viewer
 * when one is tapped. initViews and attachEvents replace the base setup: pull-to-refresh is
 * disabled and only item clicks are wired. fillData sets an empty adapter and requests id 0. Each
 * non-empty result replaces the adapter data.
 */
package com.pridavan.go2.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseGridFragment;
import com.pridavan.go2.bean.ModelType;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletListRespons;
import com.pridavan.go2.ui.MakePageFaceActivity;
import com.pridavan.go2.ui.MakePageInfiniteActivity;
import com.pridavan.go2.ui.MakePageQuestionActivity;
import com.pridavan.go2.ui.WebModelActivity;
import com.pridavan.go2.ui.WebShowActivity;
import com.pridavan.go2.ui.adapter.MyPurchasePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPurchasePageFragment extends BaseGridFragment<Model_item>{

	/**
	 * Holds the last value passed to setUserVisibleHint; it limits the no-data toast to times when
	 * the page is on screen.
	 */
	private boolean isVisible;
	
	public static MyPurchasePageFragment newInstance(){
		return new MyPurchasePageFragment();
	}
	
	@Override
	public void initViews() {
		gridView = (PullToRefreshGridView) mView.findViewById(R.id.gridview);
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void attachEvents() {
		gridView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void fillData() {
		
		List<Model_item> data = new ArrayList<Model_item>();
		mAdapter = new MyPurchasePageAdapter(getActivity(),data);
		gridView.setAdapter(mAdapter);
		request(0);
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.right_gridview, container, false);
	}

	@Override
	public void getOldData(Model_item last) {
		if(last == null){
			request(0);
		}else{
			request(last.getModelId());
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisible = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 请求数据 
	 * @param id 模板id 
	 */
	public void request(final int id) {
		Request.getInstance().findpurchasetemplet(mContext, id, new TempletListRespons() {

			@Override
			public void onSuccess(List<Model_item> response) {
				// Any non-empty result replaces the data, whatever id was requested. A null or
				// empty one leaves the data as it is and only ends the refresh.
				if(response!= null&& response.size() != 0){
					mAdapter.setData(response);
					mAdapter.notifyDataSetChanged();
					gridView.onRefreshComplete();
				}else{
					if(isVisible){
						showToast(R.string.toast_notdata);
					}
					gridView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header rows, so position indexes the adapter data directly.
		onGridItemClick(mAdapter.getData().get(position));
	}

	public void onGridItemClick(Model_item item) {
		Intent intent = new Intent();
		intent.putExtra("modelName", item.getModelName());
		intent.putExtra("modelId", item.getModelId());
		intent.putExtra("modelStars", item.getModelStars());
		
		// valueOf throws if the model type is not a ModelType constant name. Every target gets the
		// name, id and stars; quesion also gets the whole item, and pages also gets the item's
		// url.
		switch(ModelType.valueOf(item.getModelType())){
		case infinite:
			intent.setClass(getActivity(), MakePageInfiniteActivity.class);
			break;
		case quesion:
			intent.setClass(getActivity(), WebModelActivity.class);
			intent.putExtra("model", item);
			break;
		case quesion2:
			intent.setClass(getActivity(), MakePageQuestionActivity.class);
			break;
		case pages:
			intent.setClass(getActivity(), WebShowActivity.class);
			intent.putExtra("url", item.getUrl());
			break;
		// Any other model type opens MakePageFaceActivity.
		default:
			intent.setClass(getActivity(), MakePageFaceActivity.class);
			break;
		}
		startActivity(intent);
	}
}
