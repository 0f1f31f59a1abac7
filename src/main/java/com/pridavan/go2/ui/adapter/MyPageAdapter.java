/*
 * Lists Page objects with a picture loaded through ImageLoader, the count of new comments, the
 * date part of the share time and the title. Recycled rows keep their ViewHolder in the view tag,
 * and getItemId reports each page's share ID as the row id.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Page;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPageAdapter extends BaseAdapter<Page> {
	public MyPageAdapter(Context context, List<Page> data) {
		super(context);
		setData(data);
	}
    /**
     * 每一个列表项的具体数据
     */
	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvUnRead;
		LinearLayout linStat;
		TextView tvTime;
	}

	@Override
	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflate a new item view
			convertView = View.inflate(mContext, R.layout.mypage_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.mypage_item_iv_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_name);
			holder.tvUnRead = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_unread);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_time);
			convertView.setTag(holder);
		} else {
			// Get the tag for easy query
			holder = (ViewHolder) convertView.getTag();
		}
		Page model = getItem(position);
		ImageLoader.getInstance().displayImage(
				model.getSharePicture(), holder.ivImage);
		// 未读数目
		if (model.getNewComment() == 0) {
			holder.tvUnRead.setVisibility(View.GONE);
		} else {
			holder.tvUnRead.setVisibility(View.VISIBLE);
			holder.tvUnRead.setText(model.getNewComment() + "");
		}
		//时间
		if (TextUtils.isEmpty(model.getShareTime())) {
			holder.tvTime.setText("");
		}
		try {
			// Only the text before the first space of the share time is shown, and an empty time
			// gives an empty string. If the time is null, split throws and the catch still sets
			// the title.
			holder.tvTime.setText(model.getShareTime().split(" ")[0]);
			// 设置标题内容
			holder.tvName.setText(model.getShareTitle());
		} catch (Exception ex) {
			ex.printStackTrace();
			holder.tvName.setText(model.getShareTitle());
		}
		return convertView;
	}
	
	/**
     * Maps an item position to the share ID of that item
     */
	@Override
	public long getItemId(int position) {
		// The value returned here is the id that AdapterView passes to its item click listeners.
		return mList.get(position).getShareId();
	}
}
