/*
 * Backs a ViewPager with one full-size ImageView per bitmap. Pages are built in instantiateItem
 * and removed in destroyItem.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览的ViewPager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<Bitmap> images;

	public ImagePagerAdapter(Context context, List<Bitmap> images) {
		this.context = context;
		// 自己的副本：调用方边加载边往 images 里加，加齐后才 update
		this.images = new ArrayList<Bitmap>(images);
	}

	/** 更新图片并刷新 */
	public void update(List<Bitmap> images) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list appear
		// after the next notifyDataSetChanged.
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(images.get(position));
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
