/*
 * Feeds Model_item templates into a staggered grid, where each grid_item cell shows the picture in
 * an STGVImageView plus name, page count and share count. A cell without stored dimensions gets a
 * random width and height on first display. That size is written back to the item, so the cell
 * keeps it on later bindings. Taps on the picture report the row position to the listener given
 * through setOnItemClickListener.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridViewDemo.STGVImageView;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.utils.RandomSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * GridView适配器
 * 
 *
 */
public class GridViewAdapter extends BaseAdapter<Model_item> {
	OnItemClickListener listener;
	
	public GridViewAdapter(Context context, List<Model_item> data) {
		super(context);
		this.setData(data);
	}
	
	/**
	 * Must be set before any picture can be tapped, because the click handler calls this listener
	 * directly.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.grid_item, null);
			holder = new ViewHolder();
			holder.ivImage = (STGVImageView) convertView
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
		// The position travels in the image's tag and is parsed back on click, so a recycled cell
		// reports its current position.
		holder.ivImage.setTag(position);
		holder.ivImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				listener.OnItemClickListener(Integer.parseInt(v.getTag().toString()));
			}
		});
		Model_item item = getItem(position);
		// 首次显示时随机生成图片尺寸
		if (item.getWidth() == 0) {
			item.setWidth(RandomSize.RandomWidth());
			item.setHeight(RandomSize.RandomHeight());
		}
		// The size is copied on every binding, recycled cells included, so a cell never keeps the
		// size of its previous item.
		holder.ivImage.mHeight = item.getHeight();
		holder.ivImage.mWidth = item.getWidth();
		ImageLoader.getInstance().displayImage(item.getModelPictureUrl(), holder.ivImage);
		holder.tvName.setText(item.getModelName());
		holder.tvPage.setText(String.valueOf(item.getPageCount()));
		holder.tvShare.setText(String.valueOf(item.getModelShare()));
		return convertView;
	}

	/**
	 * 重写此方法，返回模板id而非position
	 */
	@Override
	public long getItemId(int position) {
		// The model id becomes the AdapterView id, while the OnItemClickListener here receives the
		// position instead.
		return this.mList.get(position).getModelId();
	}

	class ViewHolder {
		STGVImageView ivImage;
		TextView tvName;
		TextView tvPage;
		TextView tvShare;
	}
	
	public interface OnItemClickListener{
		public void OnItemClickListener(int position);
	}
}
