package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of models: picture, name, price and a row of star icons. Item ids are model ids.
 */
public class MyPurchasePageAdapter extends BaseAdapter<Model_item> {

	public MyPurchasePageAdapter(Context context, List<Model_item> data) {
		super(context);
		setData(data);
	}

	/**
	 * 每个列表项需要的数据
	 */
	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvUnRead;
		LinearLayout linStat;
		TextView tvMoney;
	}

	/*
	 * 获取每一项列表子项的视图以及加载数据数据
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 得到列表子项的视图
			convertView = View.inflate(mContext, R.layout.mypurchasepage_item,
					null);
			// 配置ViewHolder
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.mypage_item_iv_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_name);
			holder.tvUnRead = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_unread);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.mypage_item_tv_money);
			holder.linStat = (LinearLayout) convertView
					.findViewById(R.id.mypage_item_lin_stat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载数据
		LogUtil.i("info", mList.toString());
		// With an empty URL the loader shows its empty-uri image, so a recycled view drops the old
		// one.
		Model_item model = getItem(position);
		// 图片
		ImageLoader.getInstance()
				.displayImage(model.getModelPictureUrl(), holder.ivImage);
		// 名称
		holder.tvName.setText(model.getModelName());
		// 价格
		holder.tvMoney.setText("￥" + model.getMoney());
		// 星级
		holder.linStat.removeAllViews();
		// linStat is cleared just before this loop so that recycled rows do not pile up stars.
		// getModelStars() icons are then added: 3 gives three stars, and zero or less gives none.
		for (int i = 0; i < model.getModelStars(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.stat_yellow);
			holder.linStat.addView(iv);
		}

		return convertView;
	}


	/*
	 * 映射
	 */
	@Override
	public long getItemId(int position) {
		// The model id is returned as the item id for list callbacks.
		return mList.get(position).getModelId();
	}
}
