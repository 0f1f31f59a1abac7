/*
 * Builds one editable row per SharePage, each row holding year, month, an image, text and a delete
 * button, all filled from the page's ShareItems by their flag. A tap on a row view is sent to
 * InfiniteListener with the row position, the matching flag and a length or size limit. Edited
 * values come back through callbackDate or callback, which write them into the page's items and
 * mark them made. Remote images are downloaded once and saved, and the item then keeps the saved
 * result in place of the URL.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.ShareItem;
import com.pridavan.go2.bean.SharePage;
import com.pridavan.go2.listener.InfiniteListener;
import com.pridavan.go2.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class UpdateInfiniteAdapter extends BaseAdapter<SharePage> implements View.OnClickListener {

	/**
	 * Flags that link a ShareItem to a row widget: getView fills a widget from the item with the
	 * matching flag, and onClick hands the same flag to the listener so the edited value can later
	 * be matched back to that item.
	 */
	public static final String TVYEAR = "$t_1";
	public static final String TVMONTH = "$t_2";
	public static final String IVIMAGE = "$i_1";
	public static final String TVTEXT = "$t_3";
	/**
	 * Must be set through setListener before any row is tapped, as onClick calls it with no null
	 * check.
	 */
	private InfiniteListener listener;
	private ListView lv;
	private int yearLength;
	private int monthLength;
	private int textLength;
	/**
	 * Size of the most recently finished remote image, shared by all rows; both stay zero until a
	 * load completes.
	 */
	private int imageWidth;
	private int imageHeight;

	public UpdateInfiniteAdapter(Context context, List<SharePage> data,
			ListView lv, int yearLength, int monthLength, int textLength) {
		super(context, data);
		this.lv = lv;
		this.yearLength = yearLength;
		this.monthLength = monthLength;
		this.textLength = textLength;
	}

	public void setListener(InfiniteListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on each call and convertView is not reused, so each row gets new
		// tags and listeners.
		View view = View.inflate(mContext, R.layout.infinite_item, null);
		TextView tvYear = (TextView) view
				.findViewById(R.id.infinite_item_tv_year);
		TextView tvMonth = (TextView) view
				.findViewById(R.id.infinite_item_tv_month);
		ImageView ivImage = (ImageView) view
				.findViewById(R.id.infinite_item_iv_image);
		TextView tvText = (TextView) view
				.findViewById(R.id.infinite_item_tv_text);
		ImageView ivMake = (ImageView) view
				.findViewById(R.id.infinite_item_iv_make);
		Button btnDelete = (Button) view
				.findViewById(R.id.infinite_item_btnDelete);
		SharePage page = getItem(position);
		List<ShareItem> items = page.getItems();

		// Each tappable view carries its row position as an Integer tag, which onClick unboxes to
		// tell the listener which page was tapped.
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

		// Items with other flags are skipped; for the text flags resourceUrl holds the displayed
		// text itself.
		for (ShareItem item : items) {
			switch (item.getFlag()) {
			case TVYEAR:
				tvYear.setText(item.getResourceUrl());
				break;
			case TVMONTH:
				tvMonth.setText(item.getResourceUrl());
				break;
			case IVIMAGE:
				if (!TextUtils.isEmpty(item.getResourceUrl())) {
					// A value containing "http" is fetched asynchronously, and any other non-empty
					// value is decoded as a local file path; an empty value leaves the image
					// unset.
					if (item.getResourceUrl().contains("http")) {
						ImageLoader.getInstance().loadImage(
								item.getResourceUrl(),
								new myLoadingListener(item, ivImage) {

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// Records this image's size for onClick, then replaces the
										// item's resourceUrl with what FileUtil.saveBitmap
										// returns, so a later getView applies the same "http" test
										// to that stored value.
										imageWidth = loadedImage.getWidth();
										imageHeight = loadedImage.getHeight();
										item.setResourceUrl(FileUtil.saveBitmap(
												loadedImage, 100)); // 保存bitmap
										ivImage.setImageBitmap(loadedImage);
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
					} else {
						ivImage.setImageBitmap(BitmapFactory.decodeFile(item
								.getResourceUrl()));
					}
				}
				break;
			case TVTEXT:
				tvText.setText(item.getResourceUrl());
				break;
			}
		}

		return view;
	}

	/**
	 * Updates the visible row directly and also writes year and month into the page's items and
	 * marks them made, so a later getView shows the same values and the submit sends them.
	 */
	public void callbackDate(int position, String year, String month) {
		// The header precedes row 0, and getChildAt counts only the visible children.
		TextView tvYear = (TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
				R.id.infinite_item_tv_year);
		TextView tvMonth = (TextView) lv.getChildAt(position + 1 - lv.getFirstVisiblePosition()).findViewById(
				R.id.infinite_item_tv_month);
		tvYear.setText(year + "");
		tvMonth.setText(month + "");
		List<ShareItem> items = getItem(position).getItems();
		for (ShareItem item : items) {
			if (TVYEAR.equals(item.getFlag())) {
				item.setResourceUrl(year);
				item.setMake(true);
			}
			if (TVMONTH.equals(item.getFlag())) {
				item.setResourceUrl(month);
				item.setMake(true);
			}
		}
	}
	
	/**
	 * Writes content into the first item whose flag equals zidian, marks it made and redraws all
	 * rows so getView shows it. zidian must be non-null; with no match nothing is written but the
	 * list still redraws. For example, callback(2, "hi", TVTEXT) sets row 2's text item to "hi".
	 */
	public void callback(int position, String content, String zidian){
		for (ShareItem item : getItem(position).getItems()) {
			if(zidian.equals(item.getFlag())){
				item.setResourceUrl(content);
				item.setMake(true);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id picks the listener call; tapping the text or the make icon both
		// lead to makeText.
		switch (v.getId()) {
		case R.id.infinite_item_tv_year:
			listener.makeYear((int) v.getTag(), TVYEAR, yearLength);
			break;
		case R.id.infinite_item_tv_month:
			listener.makeMonth((int) v.getTag(), TVMONTH, monthLength);
			break;
		case R.id.infinite_item_iv_image:
			// Passes the size of this row's own image; a row without one gets the size of the
			// last loaded remote image.
			Drawable d = ((ImageView) v).getDrawable();
			listener.makeImage((int) v.getTag(), IVIMAGE, d == null ? imageWidth : d.getIntrinsicWidth(),
					d == null ? imageHeight : d.getIntrinsicHeight());
			break;
		case R.id.infinite_item_tv_text:
		case R.id.infinite_item_iv_make:
			listener.makeText((int) v.getTag(), TVTEXT, textLength);
			break;
		case R.id.infinite_item_btnDelete:
			listener.delete((int) v.getTag());
			break;
		}
	}

	class ViewHolder {
		TextView tvYear;
		TextView tvMonth;
		ImageView ivImage;
		TextView tvText;
		ImageView ivMake;
	}

	/**
	 * Carries the item and target ImageView for one image load; getView subclasses it to handle
	 * onLoadingComplete.
	 */
	class myLoadingListener extends SimpleImageLoadingListener {

		public ShareItem item;
		public ImageView ivImage;

		public myLoadingListener(ShareItem item, ImageView iv) {
			this.item = item;
			this.ivImage = iv;
		}
	}
}
