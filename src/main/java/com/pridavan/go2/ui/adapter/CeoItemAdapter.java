/*
 * Binds Invitation posts to ceo_item rows showing the post picture, title and time, reusing
 * recycled rows through a ViewHolder held in the view's tag.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Invitation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.List;

public class CeoItemAdapter extends BaseAdapter<Invitation> {

	public CeoItemAdapter(Context context, List<Invitation> data) {
		super(context);
		this.setData(data);
	}

	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is supplied; otherwise the holder
			// saved on that view is reused.
			convertView = View.inflate(mContext, R.layout.ceo_item, null);
			holder = new ViewHolder();
			holder.ivImage = (CircularImageView) convertView
					.findViewById(R.id.ceo_item_iv_icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.ceo_item_tv_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.ceo_item_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Invitation item = getItem(position);
		// Without a picture the loader shows its empty-uri image, so a recycled row drops the old one.
		ImageLoader.getInstance().displayImage(item.getPostPicture(), holder.ivImage);
		holder.tvTitle.setText(item.getPostTitle());
		holder.tvTime.setText(item.getPostTime());
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The post id becomes the item id, so item-click listeners receive getPostId rather than
		// the position.
		return this.mList.get(position).getPostId();
	}

	class ViewHolder {
		CircularImageView ivImage;
		TextView tvTitle;
		TextView tvTime;
	}
}
