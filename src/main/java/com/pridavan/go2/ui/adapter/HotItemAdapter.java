/*
 * Renders Ranking entries as ranking_item rows with the share picture, user name, sex, share time
 * and a count. Each row also has three bars whose widths scale with the click, share and comment
 * counts. The bar scale comes from setMax, which must be called with the column maxima before rows
 * are bound, since the fields start at 0. Rows are recycled through a ViewHolder tag, and each
 * row's id is its share id.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Ranking;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotItemAdapter extends BaseAdapter<Ranking> {

	private int readMax;
	private int shareMax;
	private int disseminateMax;

	public HotItemAdapter(Context context, List<Ranking> data) {
		super(context);
		this.setData(data);
	}

	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ranking_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ranking_item_iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.ranking_item_tv_name);
			holder.tvSex = (TextView) convertView.findViewById(R.id.ranking_item_tv_sex);
			holder.tvTime = (TextView) convertView.findViewById(R.id.ranking_item_tv_time);
			holder.tvDisseminate = (TextView) convertView.findViewById(R.id.ranking_item_tv_disseminate);
			holder.readCount = convertView.findViewById(R.id.rankingitem_read_top);
			holder.shareCount = convertView.findViewById(R.id.rankingitem_share_top);
			holder.disseminateCount = convertView.findViewById(R.id.rankingitem_disseminate_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ranking item = getItem(position);

		ImageLoader.getInstance().displayImage(item.getSharePicture(), holder.ivImage);
		holder.tvName.setText(item.getUserName());
		// Only the exact string 1 shows 男; any other value, including null, shows 女.
		holder.tvSex.setText("1".equals(item.getUserSex()) ? "男" : "女");
		holder.tvTime.setText(item.getShareTime());
		// The text shows getNum, while the third bar below is sized by getCommentNum.
		holder.tvDisseminate.setText(String.valueOf(item.getNum()));

		// Every binding resets all three bar widths, so a recycled row never keeps the previous
		// item's widths.
		setWidth(holder.readCount, item.getClickNum(), readMax);
		setWidth(holder.shareCount, item.getShareNum(), shareMax);
		setWidth(holder.disseminateCount, item.getCommentNum(), disseminateMax);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return this.mList.get(position).getShareId();
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvSex;
		TextView tvTime;
		TextView tvDisseminate;
		View readCount;
		View shareCount;
		View disseminateCount;
	}

	/**
	 * 设置最大宽度
	 * 
	 * @param readMax
	 * @param shareMax
	 * @param disseminateMax
	 */
	public void setMax(int readMax, int shareMax, int disseminateMax) {
		this.readMax = readMax;
		this.shareMax = shareMax;
		this.disseminateMax = disseminateMax;
	}

	/**
	 * 设置宽度
	 * 
	 * @param view
	 * @param count
	 * @param max
	 */
	public void setWidth(View view, int count, int max) {
		// Scales count against max onto 80 pixels: count 50 with max 200 gives 80 / 200.0 * 50 =
		// 20. With max 0 the division gives Infinity, so any positive count casts to
		// Integer.MAX_VALUE, and a count of 0 gives NaN, which casts to 0.
		int width = (int) (80 / (max*1.0) * count);
		// Widths below 10 are raised to 10, so a bar never disappears: count 10 with max 200 gives
		// 4, which is shown as 10.
		width = width > 10 ? width : 10;
		// New layout params replace the old ones; the width is in pixels and the height wraps
		// content.
		view.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

}
