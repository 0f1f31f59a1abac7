/*
 * Lists Read records with the user's photo, the user's name and the date part of the look time,
 * using the mypageinfo_item layout with its content text hidden. Rows alternate background
 * colours, recycled rows keep their ViewHolder in the tag, and getItemId gives each record's id.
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
import com.pridavan.go2.bean.Read;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyReadInfoItemAdapter extends BaseAdapter<Read> {

	public MyReadInfoItemAdapter(Context context, List<Read> data) {
		super(context);
		setData(data);
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
	

	@SuppressLint({ "ViewHolder", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mypageinfo_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.mypageinfo_iv_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions get white and odd ones get myapp_item_bg_double, so position 3 gives 3 %
		// 2 = 1 and the second colour. Both branches set a colour, so a recycled row never keeps
		// the wrong one.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.myapp_item_bg_double));
		}
		Read read = getItem(position);
		
		// 默认图片
		holder.ivImage.setImageResource(R.drawable.test);
		ImageLoader.getInstance().displayImage(
				read.getUserPhoto(), holder.ivImage);
		
		holder.tvName.setText(read.getUserName() + "");
		// Shows the text before the first space of the look time, and with no space the whole
		// string is shown.
		holder.tvTime.setText(read.getLookTime().split(" ")[0]);
		holder.tvContent.setVisibility(View.GONE);

		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return mList.get(position).getId();
	}
}
