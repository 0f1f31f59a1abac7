/*
 * Lists Comment entries with the commenter's photo, name, time and text on alternating row
 * colours, and reports each comment's ID as the item id. Recycled rows keep their ViewHolder in
 * the view tag.
 */
package com.pridavan.go2.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseAdapter;
import com.pridavan.go2.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MypageInfoItemAdapter extends BaseAdapter<Comment> {

	public MypageInfoItemAdapter(Context context, List<Comment> data) {
		super(context);
		setData(data);
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
	

	@SuppressLint({ "ViewHolder", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mypageinfo_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.mypageinfo_iv_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.mypageinfo_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions are white and odd positions use myapp_item_bg_double, and setting a
		// colour in both branches keeps recycled rows right.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.myapp_item_bg_double));
		}
		
		Comment comment = getItem(position);
		
		ImageLoader.getInstance().displayImage(
				comment.getCommenterPhoto(), holder.ivImage);
		holder.tvName.setText(comment.getCommenterName()+"");
		holder.tvTime.setText(comment.getCommentTime());
		
		//回复内容
		if (!TextUtils.isEmpty(comment.getReplyerName())
				&& !"0".equals(comment.getReplyerName())) { // 评论人 和回复人
			// A reply name that is neither empty nor "0" is shown first as a grey @name, followed
			// by the comment. Both strings are HTML-encoded before Html.fromHtml, so markup in a
			// name or comment is shown as plain text and not parsed; for example, a < in a name
			// appears as that character.
			holder.tvContent.setText(Html.fromHtml("<font color='#939393'>@"
					+ TextUtils.htmlEncode(comment.getReplyerName()) + "</font> "
					+ TextUtils.htmlEncode(String.valueOf(comment.getComment()))));
		} else {
			// Without a reply name, the comment is set as plain text, so no encoding is needed.
			holder.tvContent.setText(comment.getComment());
		}
		
		return convertView;
	}
	

	@Override
	public long getItemId(int position) {
		return mList.get(position).getCommentId();
	}
}
