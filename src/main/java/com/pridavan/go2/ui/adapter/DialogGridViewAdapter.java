/*
 * Binds Model_item templates to grid_dialog_item cells showing the template picture, name, page
 * count and share count. Cells are recycled through a ViewHolder tag, and each cell's id is the
 * template's model id.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * GridView适配器
 * 
 *
 */
public class DialogGridViewAdapter extends BaseAdapter<Model_item> {

	public DialogGridViewAdapter(Context context, List<Model_item> data) {
		super(context);
		this.setData(data);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflation and the four lookups run only for a new cell; a recycled cell keeps its
			// holder in the tag.
			convertView = View.inflate(mContext, R.layout.grid_dialog_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.gird_item_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.gird_item_name);
			holder.tvPage = (TextView) convertView
					.findViewById(R.id.gird_item_pageconunt);
			holder.tvShare = (TextView) convertView
					.findViewById(R.id.gird_item_share);
			// 存储
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Model_item item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getModelPictureUrl(), holder.ivImage);
		holder.tvName.setText(item.getModelName());
		// String.valueOf turns the counts into text; TextView.setText given an int would look up a
		// string resource instead.
		holder.tvShare.setText(String.valueOf(item.getModelShare()));
		holder.tvPage.setText(String.valueOf(item.getPageCount()));
		
		return convertView;
	}

	/**
	 * 重写此方法，返回模板id而非position
	 */
	@Override
	public long getItemId(int position) {
		// AdapterView passes this value as the id argument of its item-click callbacks.
		return this.mList.get(position).getModelId();
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvPage;
		TextView tvShare;

	}
}
