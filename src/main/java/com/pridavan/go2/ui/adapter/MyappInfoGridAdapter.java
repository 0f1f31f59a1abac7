/*
 * Feeds a grid of Model_item entries, showing only each model's name and reporting its model ID as
 * the item id. Cells reuse a ViewHolder kept in the view tag.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Model_item;

import java.util.List;

public class MyappInfoGridAdapter extends BaseAdapter<Model_item> {

	public MyappInfoGridAdapter(Context context, List<Model_item> data) {
		super(context);
		setData(data);
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
	}
	

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.myappinfo_grid_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.gird_item_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.gird_item_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.gird_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image view is tagged with the current position on every call, so a recycled cell
		// carries the position it now shows rather than the one it was built for.
		holder.ivImage.setTag(position);
		
		Model_item model = getItem(position);
		holder.tvName.setText(model.getModelName());

		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return mList.get(position).getModelId();
	}
}
