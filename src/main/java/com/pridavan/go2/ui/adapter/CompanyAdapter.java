/*
 * Shows Company key/value pairs in company_info_item rows, with one label for the key and one for
 * the value. Rows at positions 1 and 2 get an underlined value.
 */
package com.pridavan.go2.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Company;
import com.pridavan.go2.utils.LogUtil;

import java.util.List;

public class CompanyAdapter extends BaseAdapter<Company> {

	/**
	 * Leaves the list to be supplied later; the other constructor hands the list straight to
	 * BaseAdapter.
	 */
	public CompanyAdapter(Context context) {
		super(context);
	}

	public CompanyAdapter(Context context,List<Company> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call and the recycled view is ignored, so the underline
		// set for positions 1 and 2 never carries over to other rows.
		view= LayoutInflater.from(mContext).inflate(R.layout.company_info_item, null);
		TextView tvKey = (TextView) view.findViewById(R.id.tv_company_item_key);
		TextView tvValue = (TextView) view.findViewById(R.id.tv_company_item_value);
		Company company = getItem(position);
		if(position==1 || position==2){
			LogUtil.i("info", "position="+position+",data="+company.getKey());
			// setFlags replaces all of the paint's flags with the underline flag alone rather than
			// adding it to them.
			tvValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		tvKey.setText(company.getKey());
		tvValue.setText(company.getValue());
		return view;
	}
	
}
