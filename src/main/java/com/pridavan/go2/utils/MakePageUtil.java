/*
 * Builds the views of one template page, each placed by absolute x, y, w and h inside an
 * AbsoluteLayout made here. A caller creates a page with createLayout and adds image, text, avatar
 * and add-icon views at the template's already-scaled coordinates. It can also load a network
 * image as a view's background. The only shared state is the Activity that constructs every view
 * and supplies resources. Taps on an avatar view are passed on through the ClipClick callback.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.pridavan.go2.ui.widget.ClipImageView;

/**
 * 模板页面控件生成工具：各控件按模板坐标(已按屏幕缩放)定位摆放
 */
@SuppressWarnings("deprecation")
public class MakePageUtil {

	/**
	 * Owner of every view built here; also supplies the resources that wrap loaded backgrounds.
	 */
	private Activity context;

	/**
	 * 头像控件点击回调
	 */
	public interface ClipClick {
		/**
		 * Receives the tapped avatar view itself, so one callback can serve several avatars on a
		 * page.
		 */
		void onClick(View view);
	}

	public MakePageUtil(Activity context) {
		this.context = context;
	}

	/**
	 * 一页的布局
	 */
	public AbsoluteLayout createLayout() {
		return new AbsoluteLayout(context);
	}

	/**
	 * 图片控件
	 * 
	 * @param resId 图片资源
	 * @param bgResId 背景资源，-1 表示没有背景
	 */
	public ImageView createImageView(int resId, int bgResId, int x, int y, int w, int h) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resId);
		if (bgResId != -1) {
			iv.setBackgroundResource(bgResId);
		}
		// AbsoluteLayout.LayoutParams take width and height first, then x and y. For example,
		// (200, 100, 40, 60) is a 200x100 box whose top-left corner sits at (40, 60).
		iv.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		return iv;
	}

	/**
	 * 文字框：外层布局定位，getTag() 返回里面的 TextView
	 */
	public LinearLayout createTextView(String text, int x, int y, int w, int h) {
		LinearLayout lin = new LinearLayout(context);
		lin.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// The TextView fills its wrapper, so Gravity.CENTER centres the text within the whole w x
		// h box and not within the text's own wrapped size.
		lin.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Only the wrapper is returned, so the tag is how callers reach the TextView to change its
		// text or style.
		lin.setTag(tv);
		return lin;
	}

	/**
	 * 文字控件，大小随内容
	 */
	public TextView createTextView(int textSize, String text, int x, int y) {
		TextView tv = new TextView(context);
		tv.setTextSize(textSize);
		tv.setText(text);
		// Only the position is fixed; the size follows the text and textSize, so long text can run
		// past the template area.
		tv.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		return tv;
	}

	/**
	 * 头像页：整页的模板图盖在后加到下标 0 的头像上面，头像从模板图的透明处露出
	 */
	public AbsoluteLayout createFrameLayout(String imgUrl) {
		AbsoluteLayout fl = new AbsoluteLayout(context);
		fl.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		ImageView iv = new ImageView(context);
		// FIT_XY stretches the picture over the whole page regardless of its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		// Loading is asynchronous: the view is added at once and the picture appears when it
		// arrives.
		ImageLoader.getInstance().displayImage(imgUrl, iv);
		fl.addView(iv);
		return fl;
	}

	/**
	 * 可拖动、缩放的头像控件，轻点时回调 click
	 */
	public ClipImageView createIconView(int x, int y, int w, int h, final ClipClick click) {
		ClipImageView civ = new ClipImageView(context);
		civ.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		// The listener only relays the tap, so click must be non-null when the view is tapped.
		civ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.onClick(v);
			}
		});
		return civ;
	}

	/**
	 * 头像位置上的“添加”图标(不接收点击，点击落到下面的头像控件)
	 */
	public ImageView createAddImageView(int x, int y, int w, int h) {
		ImageView iv = new ImageView(context);
		// ic_input_add is a platform drawable, so no app resource is needed; CENTER draws it at
		// its own size without scaling it to w x h.
		iv.setImageResource(android.R.drawable.ic_input_add);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		return iv;
	}

	/**
	 * 加载网络图片作为控件背景
	 */
	public void loadBackground(String url, final View view) {
		// loadImage has no target view, so the bitmap is applied in onLoadingComplete; if loading
		// fails, the view keeps its current background.
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// The deprecation warnings for setBackgroundDrawable and AbsoluteLayout are what
				// the class-level SuppressWarnings covers.
				view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
			}
		});
	}
}
