/*
 * Lets the user pick an image from the gallery or the camera, crop it to the CliV spec passed
 * under "value", and return the saved file's path under "path" in the launching intent. When
 * memory is low (isSystem or isTrimMemory) the pick goes to the system cropper, whose FROM_SYSTEM
 * result ends the activity directly. Otherwise the picture is loaded into ClipImageView3, and the
 * user's confirm tap in onOptionItemClick clips the region under the ClipView or the circle
 * overlay on a worker thread and saves it. The path field is shared across these steps: systemTrim
 * points it at the crop output file, and onActivityResult fills it from the gallery URI or the
 * camera file.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.view.ClipImageView3;
import com.pridavan.go2.ui.view.ClipView;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.ImageUtil;
import com.pridavan.go2.utils.PhoneInfoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择图片界面
 */
public class SelectImageActivity extends BaseActivity implements BaseInit{
	/**
	 * These are request codes for startActivityForResult that onActivityResult switches on, and
	 * FROM_PHOTO is also the default for the "type" extra.
	 */
	public static final int FROM_SYSTEM 	= 0;
	public static final int FROM_PHOTO 		= 1;	//从相冊中
	public static final int FROM_CAMERA 	= 2;	//相机拍照
	private ClipImageView3 imageView;
	private ClipView cview;
	private ImageView ivCircle; //圆形
	private CliV cropSpec ;//裁剪規格
	private WaitDialog dialog;
	private String path;
	/**
	 * The absolute path of the file the camera is told to write; it is kept here because the
	 * FROM_CAMERA result copies it into path.
	 */
	private String name;	//相机的照片
	/**
	 * isTrimMemory is only ever set to true (in onTrimMemory), so once memory runs critically low,
	 * every later pick in this activity goes through the system crop.
	 */
	private boolean  isTrimMemory ,isCircle; //内存缓存区不够，或是通过系统拍照开启系统裁剪
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image);
		setAll("选择图片", "返回", R.drawable.btn_ok);
		// The caller must supply a CliV under "value", because initViews and systemTrim
		// dereference it without a null check.
		cropSpec = getIntent().getParcelableExtra("value");
		//init
		initViews();
		attachEvents() ;
		fillData() ;
		
		// Any type other than FROM_PHOTO, FROM_SYSTEM included, opens the camera, while a missing
		// extra opens the gallery.
		int type = getIntent().getIntExtra("type", FROM_PHOTO);
		if (type == FROM_PHOTO) {
			if(isSystem() || isTrimMemory){
				systemTrim(null);
			}else{
				photo();
			}
		}else {
			camera();
		}
		dialog = new WaitDialog(this);
	}
	/**
	 * 系统裁剪
	 * @param uri  null 的话，直接开启系统图库
	 */
	public void  systemTrim( Uri uri){
		Intent intent = new Intent();
		if (uri==null) {
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}else {
			 intent.setDataAndType(uri, "image/*");  
		     intent.setAction("com.android.camera.action.CROP");  
		}
        
        // With "return-data" false and an "output" URI, the cropper writes its result to the file
        // at path instead of returning a bitmap in the intent. The aspect ratio comes from the
        // spec's x and y, and the output size from its width and height.
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", cropSpec.getX());//加上这个裁剪的宽高比才会有效,比例 
        intent.putExtra("aspectY", cropSpec.getY());
        intent.putExtra("outputX", cropSpec.getWidth());//outputX outputY 是裁剪图片宽高
        intent.putExtra("outputY", cropSpec.getHeight());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);  
        // path now names the crop's output file, so the FROM_SYSTEM result can hand it back
        // unchanged.
        path = FileUtil.getFilePath();
        intent.putExtra("output", Uri.fromFile(new File(path)));  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		startActivityForResult(intent, FROM_SYSTEM);
		showLongToast("换个姿势，再来一次！");
	}
	
	@Override
	public void onOptionItemClick(View v) {
		//内存回收
		System.gc();
		dialog.show(1);
		// The launching intent is reused as the result, so the caller's own extras come back
		// alongside "path".
		final Intent intent = getIntent();
		showShortToast("~~~~(>_<)~~~~ 伦家正在努力处理中，嘿咻嘿咻...");
		//执行耗时操作
		new Thread(){
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Clipping and saving run here on the worker thread while the wait dialog shows,
				// and any exception leaves "path" unset.
				try
				{
					Bitmap bitmap;
					if(isCircle){
						//圆形的view framlayout来说，截取的是左上的坐标值
						//表明这是从原点开始截取的
						bitmap = imageView.clip((int) ivCircle.getX(),(int)ivCircle.getY() ,ivCircle.getWidth(),ivCircle.getHeight()) ;
					}else{						
						bitmap = imageView.clip(cview.getCX(),cview.getCY(), cview.getCW(), cview.getCH()) ;
					}
					// The size is in units of 100 KB. For example, 5,242,880 bytes gives 51.2, and
					// (int)51.2/2 passes 25. Sizes of 100 or more pass 1, and sizes below 2 pass
					// 60.
					float size = ImageUtil.getBitmapsize(bitmap) / 1024 / 100;
					if (size>=2) {
						if(size >= 100 ){
							intent.putExtra("path", FileUtil.saveBitmap(bitmap, 1));
						}else{							
							intent.putExtra("path",FileUtil.saveBitmap(bitmap, (int)size/2) );
						}
					}else {
						intent.putExtra("path", FileUtil.saveBitmap(bitmap, 60));
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				MyApplication.handler.post(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						// 裁剪或保存失败时没有图片地址，不当作成功
						setResult(intent.getStringExtra("path") != null ? RESULT_OK : RESULT_CANCELED, intent);
						finish(); 
					}
				});
				
			}
		}.start();	
		
	}
	@Override
	protected void onDestroy() {
		Request.cancel(this);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		imageView = (ClipImageView3) findViewById(R.id.slelct_image_circular);
		cview = (ClipView)findViewById(R.id.select_image_clip) ;
		// The rectangular crop frame is sized to the spec's width and height.
		cview.initValue(cropSpec.getWidth(),cropSpec.getHeight()) ;
		ivCircle =  (ImageView)findViewById(R.id.select_image_circle);
		isCircle = getIntent().getBooleanExtra("isCircle", false);
		// In circle mode the ClipView is hidden, and the circle overlay takes the spec's size and
		// is centred. Its position and size then define the clip region in onOptionItemClick.
		if (isCircle) {
			ivCircle.setVisibility(View.VISIBLE);
			cview.setVisibility(View.GONE);
			RelativeLayout.LayoutParams linearParams = new 
					RelativeLayout.LayoutParams(cropSpec.getWidth(), cropSpec.getHeight()); 
			linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ivCircle.setLayoutParams(linearParams);
		}
	}

	@Override
	public void attachEvents() {
		
	}

	@Override
	@SuppressLint("NewApi")
	public void fillData() {
	}
	/**
	 * 从相册中选择
	 */
	public void photo(){
		Intent openAlbumIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent,FROM_PHOTO);
	}

	public boolean isSystem(){
		// True when PhoneInfoUtil's unused-memory figure is below 120*1024 = 122,880, in which
		// case the system cropper is used instead of decoding the picture here.
		return PhoneInfoUtil.getmem_UNUSED(this)< 120*1024;
	}
	/**
	 * 相机拍照
	 */
	public void camera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File fileDir = new File(
				Environment.getExternalStorageDirectory()
				+ "/iapp/photo");
			
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}
		// The name is the current time to the minute, so two captures within the same minute get
		// the same file.
		File file = new File(fileDir, 
				new SimpleDateFormat("yyyy_MM_dd_HH_mm")
				.format(new Date())+".png");
		name = file.getAbsolutePath();
		intent.putExtra("autofocus", true);
		 intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));  
		startActivityForResult(intent, FROM_CAMERA);
	}	
	
	@Override
	public void onTrimMemory(int level) {
		// Only the critical level sets the flag, and every level is still passed on to super.
		if(TRIM_MEMORY_RUNNING_CRITICAL==level){
			System.gc();
			isTrimMemory = true;
		}
		super.onTrimMemory(level);
	}
	//结果
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not OK, such as a cancelled pick, capture or crop, finishes the
		// activity without calling setResult here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_PHOTO:
				Uri originalUri = data.getData(); // 获得图片的uri
				// A gallery pick is resolved to a file path so that the bitmap can be read and
				// rotated below.
				path = FileUtil.getRealPathFromURI(this, originalUri);
				break;
			case FROM_SYSTEM:	//最终的结果
				// The cropper has already written to path, so the result is returned at once
				// without using this screen's clip view.
				Intent intent = getIntent() ;
				intent.putExtra("path",path) ;
				setResult(RESULT_OK, intent);
				finish();
				break;
			case FROM_CAMERA:
				path = name;
				//会出现屏蔽内存的状态  ，则直接到系统裁剪
				//或是从系统剪切过来的
				if (isSystem() || isTrimMemory) {
					// The camera may finish writing the file after this result arrives. The thread
					// polls every 200 ms until the file exists, for at most 10 s, then starts the
					// crop on the handler.
					new Thread() {

						@Override
						public void run() {
							final File f = new File(path);
							boolean isok = f.exists();
							for (int i = 0; !isok && i < 50; i++) {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								isok = f.exists();
							}
							final Uri uri = Uri.fromFile(f);
							MyApplication.handler.post(new Runnable() {

								@Override
								public void run() {
									systemTrim(uri);
								}
							});
						}
					}.start();
				}
				break;
			}
			// 数据加载
			if (path != null) {
				Bitmap bm = FileUtil.readBitmap(path,480);
				// 获取图片旋转角度
				int degree = ImageUtil.readPictureDegree(path);
				// For example, a degree of 90 turns a 480x640 bitmap into a 640x480 one, since
				// createBitmap applies the rotate matrix. A degree of 0 keeps bm as it was
				// decoded.
				if(degree!=0){
					// 根据旋转角度对图片旋转
					Matrix m = new Matrix();
					m.postRotate(degree);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), m, true);
				}
				imageView.setImageBitmap(bm);
			}
		} else {
			finish();
		}
	}
}
