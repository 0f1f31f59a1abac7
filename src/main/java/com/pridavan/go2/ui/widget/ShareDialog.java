/*
 * Wraps a Dialog with five share-target buttons and a picture. onClick maps the tapped view id to
 * a ShareType and hands the listener a Share with that type's name and the current picture path. A
 * tap on the picture calls selectImage instead. The path set by setImage is what every Share
 * carries and what getPath returns.
 */
package com.pridavan.go2.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareType;
import com.pridavan.go2.utils.FileUtil;

/**
 * 分享对话框：选择分享目标(微信、朋友圈、QQ、QQ空间、微博)和分享图片
 */
public class ShareDialog implements BaseInit, View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private ImageView ivImage;
	private share listener;
	/**
	 * 分享图片路径
	 */
	private String path;

	/**
	 * 分享回调
	 */
	public interface share {
		/**
		 * 点了分享目标
		 */
		void share(Share s);

		/**
		 * 点了分享图片，选一张新图片
		 */
		void selectImage();
	}

	public ShareDialog(Activity context, share listener) {
		this.context = context;
		this.listener = listener;
		// initViews must run before attachEvents, which uses the dialog and ivImage it creates.
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void initViews() {
		dialog = new Dialog(context, R.style.wait_dialog_style);
		dialog.setContentView(R.layout.share_dialog);
		ivImage = (ImageView) dialog.findViewById(R.id.share_iv_image);
	}

	@Override
	public void attachEvents() {
		dialog.findViewById(R.id.share_weixin).setOnClickListener(this);
		dialog.findViewById(R.id.share_pengyou).setOnClickListener(this);
		dialog.findViewById(R.id.share_qq).setOnClickListener(this);
		dialog.findViewById(R.id.share_qzone).setOnClickListener(this);
		dialog.findViewById(R.id.share_weibo).setOnClickListener(this);
		ivImage.setOnClickListener(this);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void onClick(View v) {
		ShareType type;
		switch (v.getId()) {
			case R.id.share_weixin:
				type = ShareType.weixin;
				break;
			case R.id.share_pengyou:
				type = ShareType.weif;
				break;
			case R.id.share_qq:
				type = ShareType.qq;
				break;
			case R.id.share_qzone:
				type = ShareType.qzone;
				break;
			case R.id.share_weibo:
				type = ShareType.weibo;
				break;
			// ivImage is the only other view given this listener, so this branch means the picture
			// was tapped.
			default:
				listener.selectImage();
				return;
		}
		Share s = new Share();
		// The target is sent as the enum constant's name string.
		s.setShareAddress(type.toString());
		s.setSharePicture(path);
		listener.share(s);
	}

	/**
	 * 设置分享图片
	 */
	public void setImage(String path) {
		this.path = path;
		FileUtil.loadImage(ivImage, path);
	}

	public String getPath() {
		return path;
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}
