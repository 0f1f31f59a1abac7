/*
 * Shows a set of web images in a swipeable pager, starting at the "position" extra. A worker
 * thread loads each URL from "imageSrc" in order with loadImageSync and sends every bitmap to the
 * handler, which collects them. Only after all have arrived does it fill the adapter, move to the
 * start page and set the counter. A single failed load ends the activity.
 */
package com.pridavan.go2.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.ui.adapter.ImagePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.sample.HackyViewPager;

public class ShowWebImageActivity extends Activity implements BaseInit{
	private ImageView ivExit;
	private TextView tvCount;
	private HackyViewPager viewpager;
	private int currentPosition;
	private String[] srcs;
	private List<Bitmap> images;
	private ImagePagerAdapter adapter;
	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage, and
	 * every add to images, runs there.
	 */
	private Handler handler = new Handler(){
	
		public void handleMessage(Message msg) {
			Bitmap image = (Bitmap)msg.obj;
			// A null bitmap means a load failed, and the activity is finished without it.
			if(image == null){
				Toast.makeText(ShowWebImageActivity.this, "图片请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			images.add(image);
			// Loads are sequential, so images keeps the order of srcs. For example, with 5 sources
			// and position 2 the counter reads "3/5".
			if(images.size() == srcs.length){
				adapter.update(images);
				viewpager.setCurrentItem(currentPosition);
				tvCount.setText((currentPosition+1)+"/"+adapter.getCount());
			}
		};
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image);
		this.setTitle(R.string.show_image_title);
		initViews();
		attachEvents();
		fillData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void initViews() {
		ivExit = (ImageView)findViewById(R.id.iv_zoom_image_exit);
		tvCount = (TextView)findViewById(R.id.tv_zoom_image_count);
		viewpager = (HackyViewPager) findViewById(R.id.view_pager);
	}

	@Override
	public void attachEvents() {
		ivExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void fillData() {
		images = new ArrayList<Bitmap>();
		srcs = getIntent().getStringArrayExtra("imageSrc");
		currentPosition = getIntent().getIntExtra("position", 0);
		//注意数据必须是Bitmap类型
		adapter = new ImagePagerAdapter(this, images);
		viewpager.setAdapter(adapter);
		
		new Thread(){
			public void run() {
				for (String src : srcs) {
					// 关闭查看后不再加载
					if (isFinishing()) {
						return;
					}
					handler.obtainMessage(0, ImageLoader.getInstance().loadImageSync(src)).sendToTarget();
				}
			};
		}.start();
	}
}
