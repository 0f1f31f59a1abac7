/*
 * Shows one row per TempletPage, reading year, month, text and image from the first four items,
 * and draws the image either from the web through ImageLoader or from a local file. getView tags
 * each clickable child with its row position, and onClick turns a click into a make or delete
 * request on the InfiniteListener, passing a marker string and the size limit held here. callback
 * and callbackDate write the finished value into the on-screen row found through lv and into the
 * matching item, so the list and the data stay in step. setListener has to run before rows are
 * clicked, since onClick calls the listener directly.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.TempletPage;
import com.pridavan.go2.listener.InfiniteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for pages whose item list has four fixed slots: 0 year, 1 month, 2 text, 3 image path or
 * URL. Each item is a TempletItem, and its resource URL holds the displayed value. Clicks go to
 * the InfiniteListener together with the row position.
 */
public class InfiniteAdapter extends BaseAdapter<TempletPage> implements
		View.OnClickListener {
	// 标记
	public final static String TVYEAR = "$t_1";
	/**
	 * The four markers go out with each make request and come back as the type argument of
	 * callback, whose switch maps each one to a view and an item slot, so the values sent and the
	 * case labels must match.
	 */
	public final static String TVMONTH = "$t_2";
	public final static String TVTEXT = "$t_3";
	public final static String IVIMAGE = "$i_1";
	private InfiniteListener listener;
	/**
	 * Used only to find the visible row views when a callback arrives; getView does not use it.
	 */
	private ListView lv;
	/**
	 * w and h go only to makeImage, and the three lengths go to makeYear, makeMonth and makeText.
	 */
	private int w, h;
	private int yearLength, monthLength, textLength;

	public InfiniteAdapter(Context context, List<TempletPage> list,
			ListView lv, int w, int h, int yearLength, int monthLength,
			int textLength) {
		super(context, list);
		this.lv = lv;
		this.w = w;
		this.h = h;
		this.yearLength = yearLength;
		this.monthLength = monthLength;
		this.textLength = textLength;
	}

	public void setListener(InfiniteListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so all tags and
		// listeners are set afresh each time.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.infinite_item, null);
		TextView tvYear = (TextView) convertView
				.findViewById(R.id.infinite_item_tv_year);
		TextView tvMonth = (TextView) convertView
				.findViewById(R.id.infinite_item_tv_month);
		ImageView ivImage = (ImageView) convertView
				.findViewById(R.id.infinite_item_iv_image);
		TextView tvText = (TextView) convertView
				.findViewById(R.id.infinite_item_tv_text);
		ImageView ivMake = (ImageView) convertView
				.findViewById(R.id.infinite_item_iv_make);
		Button btnDelete = (Button) convertView
				.findViewById(R.id.infinite_item_btnDelete);
		// The item list of page needs at least four entries, since slots 0 to 3 are read below.
		TempletPage page = getItem(position);
		// 设置TAG
		tvYear.setTag(position);
		tvYear.setOnClickListener(this);
		tvMonth.setTag(position);
		tvMonth.setOnClickListener(this);
		ivImage.setTag(position);
		ivImage.setOnClickListener(this);
		tvText.setTag(position);
		tvText.setOnClickListener(this);
		ivMake.setTag(position);
		ivMake.setOnClickListener(this);
		btnDelete.setTag(position);
		btnDelete.setOnClickListener(this);
		// 年
		tvYear.setText(page.getItems().get(0).getResourceUrl());
		// 月
		tvMonth.setText(page.getItems().get(1).getResourceUrl());
		// 内容
		tvText.setText(page.getItems().get(2).getResourceUrl());
		String url = page.getItems().get(3).getResourceUrl();
		if (!TextUtils.isEmpty(url)) {
			// A value containing http is loaded by ImageLoader, and any other non-empty value is
			// decoded as a file path on this thread; an empty or null value leaves the layout's
			// own image.
			if (url.contains("http")) {
				ImageLoader.getInstance().displayImage(url, ivImage);
			} else {
				ivImage.setImageBitmap(BitmapFactory.decodeFile(url));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvYear, tvMonth, tvText;
		ImageView ivImage, ivMake;
	}

	/**
	 * 制作日期成功的回调
	 * 
	 * @param position
	 * @param year
	 * @param month
	 */
	public void callbackDate(int position, String year, String month) {
		((TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
				R.id.infinite_item_tv_year)).setText(year + "");
		((TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
				R.id.infinite_item_tv_month)).setText(month + "");
		// 覆盖数据源未来其他刷新
		mList.get(position).getItems().get(0).setResourceUrl(year);
		// Uses the same child index rule as callback, and only slots 0 and 1 change, so the text
		// and image stay as they were.
		mList.get(position).getItems().get(1).setResourceUrl(month);
	}

	/**
	 * 制作文字或者图片的回调
	 * 
	 * @param position
	 */
	public void callback(int position, String content, String type) {
		// The header precedes row 0, and getChildAt counts only the visible children. Each case
		// also writes the value back into the item so that later getView calls show it.
		switch (type) {
		// For example, position 5 with first visible position 3 gives child 5 + 1 - 3 = 3.
		case TVYEAR:
			((TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
					R.id.infinite_item_tv_year)).setText(content);
			mList.get(position).getItems().get(0).setResourceUrl(content);
			break;
		case TVMONTH:
			((TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
					R.id.infinite_item_tv_month)).setText(content);
			mList.get(position).getItems().get(1).setResourceUrl(content);
			break;
		case TVTEXT:
			((TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
					R.id.infinite_item_tv_text)).setText(content);
			mList.get(position).getItems().get(2).setResourceUrl(content);
			break;
		// Here content is always decoded as a file path, unlike getView, which sends http values
		// to ImageLoader.
		case IVIMAGE:
			((ImageView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
					R.id.infinite_item_iv_image)).setImageBitmap(BitmapFactory
					.decodeFile(content));
			mList.get(position).getItems().get(3).setResourceUrl(content);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag that getView set on the clicked view, and delete gets
		// only the position.
		switch (v.getId()) {
		case R.id.infinite_item_tv_year:
			listener.makeYear((Integer) v.getTag(), TVYEAR, yearLength);
			break;
		case R.id.infinite_item_tv_month:
			listener.makeMonth((Integer) v.getTag(), TVMONTH, monthLength);
			break;
		case R.id.infinite_item_tv_text:
		// Both the text view and the make icon start text editing.
		case R.id.infinite_item_iv_make:
			listener.makeText((Integer) v.getTag(), TVTEXT, textLength);
			break;
		case R.id.infinite_item_btnDelete:
			listener.delete((Integer) v.getTag());
			break;
		case R.id.infinite_item_iv_image:
			listener.makeImage((Integer) v.getTag(), IVIMAGE, w, h);
			break;
		}
	}
}
