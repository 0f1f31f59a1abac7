/*
 * Shows PostPicture entries as single images in image_item rows, loading each URL through the
 * shared ImageLoader and reusing recycled rows through a ViewHolder tag.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.PostPicture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageViewAdapter extends BaseAdapter<PostPicture> {

	public ImageViewAdapter(Context context, List<PostPicture> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.image_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) view.findViewById(R.id.image_item_photo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		PostPicture page = getItem(position);
		// The tag carries the picture URL for code that reads the view later; a null URL leaves
		// whatever tag the recycled view already had.
		if(page.getPostPicture()!=null){
			holder.ivImage.setTag(page.getPostPicture());
		}
		// Called even when the URL is null, so the loader replaces the image of a recycled row
		// either way.
		ImageLoader.getInstance().displayImage(page.getPostPicture(), holder.ivImage);
		return view;
	}
	
	class ViewHolder {
		ImageView ivImage;
	}
}
