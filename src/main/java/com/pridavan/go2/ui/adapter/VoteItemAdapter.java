/*
 * Backs an editable list of vote options. Each row shows a numbered EditText whose edits go
 * straight back into the backing list, and a delete icon that reports the row position to
 * VoteListener so the owner can remove the option.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;

import java.util.List;

public class VoteItemAdapter extends BaseAdapter<String> {

	private VoteListener listener;

	public VoteItemAdapter(Context context, List<String> data,
			VoteListener listener) {
		super(context);
		setData(data);
		this.listener = listener;
	}

	/**
	 * Appends an empty option and redraws, which adds one blank row.
	 */
	public void addItem() {
		this.mList.add("");
		notifyDataSetChanged();
	}

	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.vote_item, null);
		TextView tvSNo = (TextView) view.findViewById(R.id.vote_item_tv_sno);
		EditText etInput = (EditText) view
				.findViewById(R.id.vote_item_et_conent);
		ImageView ivDelete = (ImageView) view
				.findViewById(R.id.vote_item_iv_delete);
		// Numbers rows from one, so position 2 shows "3、".
		tvSNo.setText((position + 1) + "、");
		ivDelete.setTag(position);

		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.deleteItem(Integer.parseInt(v.getTag().toString()));
			}
		});

		// Added before the setText below, so restoring the saved text also writes it back into
		// mList at the same position. After that, each change to the field keeps mList in step
		// with it.
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mList.set(position, s.toString());
			}
		});
		if (!TextUtils.isEmpty(getItem(position))) {
			etInput.setText(getItem(position));
		}
		return view;
	}

	public interface VoteListener {
		void deleteItem(int position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
