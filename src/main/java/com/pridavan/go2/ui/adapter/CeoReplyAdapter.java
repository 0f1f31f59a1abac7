/*
 * Binds Reply entries into the same ceo_comment_item layout used for comments, showing the
 * replier's head image, name, time and reply text. Rows are recycled through a ViewHolder tag.
 * Tapping a row's reply icon hands the reply id and row position to the onReplyListener supplied
 * in the constructor.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Reply;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.List;

public class CeoReplyAdapter extends BaseAdapter<Reply> {

	private onReplyListener listener;

	public CeoReplyAdapter(Context context, List<Reply> data,
			onReplyListener listener) {
		super(context);
		this.setData(data);
		this.listener = listener;
	}

	@SuppressLint({ "ViewHolder", "WrongViewCast" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Reuses the comment row layout, so the same view ids apply; here ivImage is the one
			// that receives the head image.
			convertView = View.inflate(mContext, R.layout.ceo_comment_item,
					null);
			holder = new ViewHolder();
			holder.ivImage = (CircularImageView) convertView
					.findViewById(R.id.ceo_item_iv_icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.ceo_item_tv_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.ceo_item_tv_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.ceo_item_tv_content);
			holder.ivReply = (ImageView) convertView
					.findViewById(R.id.ceo_item_iv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reply item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getUserHead(), holder.ivImage);
		holder.tvTitle.setText(String.valueOf(item.getUserName()));
		holder.tvTime.setText(item.getReplyerTime());
		holder.tvContent.setText(item.getReply());
		// Storing the position on the icon and reading it at click time keeps the callback right
		// when the row is recycled for another position.
		holder.ivReply.setTag(position);
		holder.ivReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first argument is the reply's getCeoReplyId, taken through getItemId and
				// cast to int; the second is the list position.
				listener.onReply((int) getItemId((Integer) v.getTag()),
						(Integer) v.getTag());
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Returns the reply id in place of the position, so AdapterView click callbacks receive it
		// as their id.
		return this.mList.get(position).getCeoReplyId();
	}

	class ViewHolder {
		CircularImageView ivImage;
		TextView tvTitle;
		TextView tvTime;
		TextView tvContent;
		ImageView ivReply;
	}

	public interface onReplyListener {
		void onReply(int replyId, int position);
	}
}
