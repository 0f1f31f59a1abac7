/*
 * Fills the left menu list with one row per MenuLeft, showing an optional icon and a name, and
 * reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.MenuLeft;

import java.util.List;

public class MenuLeftAdapter extends BaseAdapter<MenuLeft> {

	public MenuLeftAdapter(Context context, List<MenuLeft> list) {
		super(context, list);
	}

	private static class ViewHolder {
		ImageView menuleft_logo;
		TextView menuleft_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.menuleft_item, null);
			holder = new ViewHolder();
			holder.menuleft_logo = (ImageView) convertView
					.findViewById(R.id.menuleft_logo);
			holder.menuleft_name = (TextView) convertView
					.findViewById(R.id.menuleft_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuLeft leftview = mList.get(position);
		// A logo id of -1 hides the icon, and any other value is set as the background resource.
		// The icon is made visible again because a recycled row may have been hidden for an
		// earlier item.
		if (leftview.getLogores() == -1) {
			holder.menuleft_logo.setVisibility(View.GONE);
		} else {
			holder.menuleft_logo.setVisibility(View.VISIBLE);
			holder.menuleft_logo.setBackgroundResource(leftview.getLogores());
		}
		holder.menuleft_name.setText(leftview.getMenuname());
		return convertView;
	}
}
