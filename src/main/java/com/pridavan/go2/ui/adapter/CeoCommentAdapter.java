/*
 * Binds CeoCommentBody entries to ceo_comment_item rows, recycling rows through a ViewHolder
 * stored as the view's tag. Each row shows the commenter's photo, name, comment time and text. Its
 * reply icon reports the comment id and row position to the onReplyListener given in the
 * constructor.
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
import com.pridavan.go2.bean.CeoCommentBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.List;

public class CeoCommentAdapter extends BaseAdapter<CeoCommentBody> {

	private onReplyListener listener;

	public CeoCommentAdapter(Context context, List<CeoCommentBody> data,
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
			convertView = View.inflate(mContext, R.layout.ceo_comment_item,
					null);
			holder = new ViewHolder();
			// ivImage and ivHead are looked up by the same id, so both point at one view; only
			// ivHead receives the photo.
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
			holder.ivHead = (CircularImageView) convertView
					.findViewById(R.id.ceo_item_iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CeoCommentBody item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getUserPhoto(), holder.ivHead);
		holder.tvTitle.setText(item.getUserName());
		holder.tvTime.setText(item.getComment().getCommenterTime());
		holder.tvContent.setText(item.getComment().getComment());
		// The position is kept on the icon's tag and read back at click time, so a recycled row
		// reports the row it was last bound to, not the one it was created for.
		holder.ivReply.setTag(position);
		holder.ivReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getItemId yields the comment's ceoCommentId, narrowed to int here; the second
				// argument is the raw list position.
				listener.onReply((int) getItemId((Integer) v.getTag()),
						(Integer) v.getTag());
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Returns the nested comment's ceoCommentId instead of the position, so AdapterView
		// item-click callbacks receive that id.
		return this.mList.get(position).getComment().getCeoCommentId();
	}

	class ViewHolder {
		CircularImageView ivImage;
		CircularImageView ivHead;
		TextView tvTitle;
		TextView tvTime;
		TextView tvContent;
		ImageView ivReply;
	}

	public interface onReplyListener {
		void onReply(int commentId, int position);
	}
}
