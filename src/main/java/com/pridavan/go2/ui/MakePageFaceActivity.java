/*
 * Builds an editable page from a template fetched by model id, lets the user fill its picture,
 * voice, text and face slots, then uploads those slots and shares the result. getTemplet turns
 * each template page into an AbsoluteLayout inside the ViewFlipper, scaling template coordinates
 * to the screen width, and records every slot in uploadData under its param id. That id is also
 * the slot view's tag and the activity request code, so dialogs and onActivityResult use it to
 * find both the view and the upload entry. Sharing starts upLoadValue, which gets a share id,
 * prunes uploadData and chains uploadFile calls through one shared iterator; the share dialog
 * waits on isLoadOk and isContinue before upShareValue sends the share details.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseShareActivity;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.IconBean;
import com.pridavan.go2.bean.ItemType;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.Templet;
import com.pridavan.go2.bean.TempletItem;
import com.pridavan.go2.bean.TempletPage;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.http.NoDataRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletDataRespons;
import com.pridavan.go2.ui.widget.ClipImageView;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.MusicDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.CameraUtil;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.ImageUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.MakePageUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 头像模板制作页
 */
public class MakePageFaceActivity extends BaseShareActivity {

	/**
	 * Holds one AbsoluteLayout per template page; slot views are located inside it by tag or id.
	 */
	private ViewFlipper flipper;
	/**
	 * Created only by initCameraUtil, which runs only when a page has a face item, so code outside
	 * that path must null-check it.
	 */
	private CameraUtil cameraUtil;
	/**
	 * Visible only while the camera preview is open; hidden again once a photo is taken or back is
	 * pressed.
	 */
	private ImageView ivCamera;
	private WaitDialog waitdialog;
	private ShareDialog shareDialog;
	/**
	 * 显示选择音乐对话框
	 */
	private MusicDialog musicDialog;
	/**
	 * 显示设置图片上传方式对话框(拍照 / 相册)
	 */
	private ListDialog photoDialog;
	/**
	 * 显示设置头像上传方式对话框(拍照 / 相册)
	 */
	private ListDialog faceDialog;
	/**
	 * 页面滑动监听
	 */
	private GestureDetector detector;

	/**
	 * 缩放比例
	 */
	private double scaleWidth;

	/**
	 * 手势监听动画
	 */
	Animation leftInAnimation, leftOutAnimation, rightInAnimation, rightOutAnimation;

	/**
	 * 用户要上传的数据
	 */
	private HashMap<Integer, UploadPageItem> uploadData;
	/**
	 * Id returned by upValue; passed to every file upload and to upShareValue.
	 */
	private int shareId;
	/**
	 * Iterator over the pruned uploadData keys, shared across the uploadFile chain so each
	 * successful upload advances to the next key.
	 */
	private Iterator<Integer> iterator;

	/**
	 * Hint arrows showing whether a previous or next page exists.
	 */
	private LinearLayout linLeft, linRight;
	/**
	 * Index of the page the flipper currently shows, kept in step only by onFling.
	 */
	private int position;

	/**
	 * 是否点击取消上传按钮，标记所有线程是否停止
	 */
	private boolean isContinue = true;

	/**
	 * 所有文件上传完毕标识
	 */
	boolean isLoadOk;

	@Override
	public View initContentView() {
		return View.inflate(this, R.layout.make_page_face, null);
	}

	@Override
	public void initViews() {
		// The activity itself is the gesture listener, so the onDown, onFling and related
		// overrides below receive the touches forwarded from the flipper.
		detector = new GestureDetector(this);
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

		// 获得所有控件
		ivCamera = (ImageView) findViewById(R.id.make_page_btn_camera);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// Fade animations apply only until the first fling replaces them with the directional push
		// animations.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		ImageView ivLeft = (ImageView) findViewById(R.id.make_page_iv_left);
		ImageView ivRight = (ImageView) findViewById(R.id.make_page_iv_right);
		linLeft = (LinearLayout) findViewById(R.id.make_page_lin_left);
		linRight = (LinearLayout) findViewById(R.id.make_page_lin_right);
		ivLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.swing));
		ivRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.swing));
	}

	@Override
	public void attachEvents() {
		// Every touch on the flipper goes to the detector, and its return value decides whether
		// the flipper consumes the event.
		flipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		ivCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured image is delivered asynchronously to cameraPhoto in initCameraUtil.
				cameraUtil.camera();
			}
		});
	}

	/**
	 * 初始化相机
	 */
	public void initCameraUtil() {
		// Called once per face item in getTemplet, so with several face items each call replaces
		// the previous CameraUtil and the last one is kept.
		cameraUtil = new CameraUtil(this, new CameraUtil.CameraListener() {

			@Override
			public void cameraPhoto(byte[] data) {
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				Matrix m = new Matrix();
				// The raw frame is rotated a quarter turn counter-clockwise and then mirrored
				// horizontally before it is shown.
				m.postRotate(-90f);
				m.postScale(-1, 1);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				// The target face view is the one tagged with the param id the face dialog was
				// last shown for.
				ClipImageView iv = (ClipImageView) flipper.findViewWithTag(faceDialog.getRequestId());
				iv.setImageBitmap(bm);
				// The camera is closed and the preview button swapped back for the face view so
				// the captured photo is visible.
				cameraUtil.close();
				ivCamera.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	public void onBackPressed() {
		// While the camera is open, back closes it and restores the face view instead of leaving
		// the activity.
		if (cameraUtil != null && cameraUtil.isOpen()) {
			cameraUtil.close();
			ivCamera.setVisibility(View.GONE);
			flipper.findViewWithTag(faceDialog.getRequestId()).setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onOptionItemClick(View v) {
		// Uploading starts as soon as the share dialog opens, so the uploads may already be
		// finished by the time a share target is picked.
		showLongToast("要分享啦");
		shareDialog.show();
		// Reset because a cancelled wait earlier leaves it false.
		isContinue = true;
		upLoadValue();
	}

	@Override
	public void getTemplet() {
		Request.getInstance().findTempletData(this, modelId, new TempletDataRespons() {

			@SuppressLint({ "UseSparseArrays", "NewApi" })
			@Override
			public void onSuccess(Templet<TempletPage> response) {
				// With a single page there is no next page, so the right arrow is hidden from the
				// start.
				if (response.getPages().size() == 1) {
					linRight.setVisibility(View.GONE);
				}
				// Example: a screen 1080 wide and a template 540 wide give 2, so an item at x=100
				// with width 200 is placed at x=200 with width 400.
				scaleWidth = SharedPreferencesUtil.getWidth() / response.getTemplet_width();
				uploadData = new HashMap<Integer, UploadPageItem>();
				for (TempletPage page : response.getPages()) {
					// 每一页的布局，各个对象采用定位法摆放
					AbsoluteLayout layout = makepageUtil.createLayout();
					// Marks pages with a full-page background picture or a face slot; for those
					// the page image is not loaded as the background and the flipper is made
					// transparent instead.
					Boolean isFace = false;
					// 每一页的内容：文字、图片
					for (TempletItem item : page.getItems()) {
						// 图片对象
						ImageView iv = null;
						// An upload type string that matches no ItemType constant makes valueOf
						// throw IllegalArgumentException.
						switch (ItemType.valueOf(item.getUploadType())) {
							// 图文
							case picture:
								FrameLayout real = (FrameLayout) View.inflate(MakePageFaceActivity.this,
										R.layout.flipper_image, null);
								ImageView add = (ImageView) real.findViewById(R.id.flipper_image_add);
								add.setTag(item.getParamId());
								add.setOnClickListener(MakePageFaceActivity.this);
								iv = (ImageView) real.findViewById(R.id.flipper_image_target);
								ImageLoader.getInstance().displayImage(item.getResourceUrl(), iv);
								// A "bg" picture fills the whole page and is inserted at index 0
								// so every later item draws above it.
								if ("bg".equals(item.getImage())) {
									isFace = true;
									real.setLayoutParams(new AbsoluteLayout.LayoutParams(
											AbsoluteLayout.LayoutParams.MATCH_PARENT,
											AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) (item.getX() * scaleWidth),
											(int) (item.getY() * scaleWidth)));
									add.setPadding(0, 550, 0, 0);
									layout.addView(real, 0);
								} else {
									// Other pictures are sized and placed from the scaled template
									// rectangle.
									real.setLayoutParams(new AbsoluteLayout.LayoutParams(
											(int) (item.getParamWidth() * scaleWidth), (int) (item.getParamHeight()
													* scaleWidth), (int) (item.getX() * scaleWidth), (int) (item.getY()
													* scaleWidth)));
									layout.addView(real);
								}
								break;
							// 语音
							case voice:
								// Tapping switches to the selected drawable and opens the music
								// dialog for this param id; musicOk restores the drawable and
								// stores the chosen file.
								final ImageView ivRecord = makepageUtil.createImageView(R.drawable.make, -1,
										(int) (item.getX() * scaleWidth), (int) (item.getY() * scaleWidth),
										(int) (item.getParamWidth() * scaleWidth),
										(int) (item.getParamHeight() * scaleWidth));
								layout.addView(ivRecord);
								ivRecord.setTag(item.getParamId());
								ivRecord.setScaleType(ImageView.ScaleType.FIT_XY);
								ivRecord.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										((ImageView) view).setImageResource(R.drawable.make_select);
										musicDialog.show((Integer) view.getTag());
									}
								});
								break;
							// 文字
							case word:
								// createTextView returns a LinearLayout whose tag holds the
								// TextView; that TextView's tag is then replaced by the param id
								// so findViewWithTag(requestCode) finds it later.
								LinearLayout lin = makepageUtil.createTextView(item.getResourceUrl(),
										(int) (item.getX() * scaleWidth), (int) (item.getY() * scaleWidth),
										(int) (item.getParamWidth() * scaleWidth),
										(int) (item.getParamHeight() * scaleWidth));
								layout.addView(lin);
								TextView tv = (TextView) lin.getTag();
								tv.setTag(item.getParamId());
								// "red" and "black" set those colours, any other non-empty value
								// gives white, and an empty value keeps the default colour.
								if (!TextUtils.isEmpty(item.getImage())) {
									switch (item.getImage()) {
										case "red":
											tv.setTextColor(Color.RED);
											break;
										case "black":
											tv.setTextColor(Color.BLACK);
											break;
										default:
											tv.setTextColor(Color.WHITE);
											break;
									}
								}
								tv.setOnClickListener(MakePageFaceActivity.this);
								break;
							// 头像
							case face:
								isFace = true;
								initCameraUtil();
								// The face frame carries the page image, and the clip view is
								// inserted at index 0 beneath the "add" overlay.
								AbsoluteLayout fl = makepageUtil.createFrameLayout(page.getImg());
								ClipImageView civ = makepageUtil.createIconView((int) (item.getX() * scaleWidth),
										(int) (item.getY() * scaleWidth), (int) (item.getParamWidth() * scaleWidth),
										(int) (item.getParamHeight() * scaleWidth), new MakePageUtil.ClipClick() {

											@Override
											public void onClick(View view) {
												faceDialog.show((Integer) view.getTag(), null);
											}
										});
								civ.setScaleType(ImageView.ScaleType.FIT_CENTER);
								// The fixed id and the "add" tag let the face dialog hide these
								// views; findViewById and findViewWithTag return the first match
								// in the flipper.
								civ.setId(99999);
								ImageLoader.getInstance().displayImage(item.getResourceUrl(), civ);
								civ.setTag(item.getParamId());
								fl.addView(civ, 0);
								ImageView addIv = makepageUtil.createAddImageView((int) (item.getX() * scaleWidth),
										(int) (item.getY() * scaleWidth), (int) (item.getParamWidth() * scaleWidth),
										(int) (item.getParamHeight() * scaleWidth));
								addIv.setTag("add");
								fl.addView(addIv);
								layout.addView(fl);
								civ.setTag(item.getParamId());
								break;
						}
						// Entries are keyed by param id, so a repeated id overwrites the earlier
						// entry; an empty size is stored as 0, and any other size is parsed as an
						// integer and later passed as the text length limit.
						uploadData.put(item.getParamId(), new UploadPageItem(page.getPage_no(), item.getParamId(), item
								.getUploadType(), item.getResourceUrl(), item.getFlag(),
								TextUtils.isEmpty(item.getSize()) ? 0 : Integer.parseInt(item.getSize()), iv));
					}
					// Only pages without a background picture or face slot get the page image
					// loaded as their background.
					if (!isFace) {
						makepageUtil.loadBackground(page.getImg(), layout);
					} else {
						flipper.setBackgroundColor(Color.TRANSPARENT);
					}
					flipper.addView(layout);
				}
			}
		});
	}

	public void share(Share s) {
		// An empty URL leaves the share dialog open and only shows a toast.
		if (TextUtils.isEmpty(s.getUrl())) {
			showShortToast("网络异常，请稍后再试");
		} else {
			shareUtil.share(s);
			shareDialog.cancel();
		}
	}

	@Override
	public void initDialog() {
		waitdialog = new WaitDialog(MakePageFaceActivity.this);
		// Cancelling the wait dialog clears isContinue, which makes the polling thread in the
		// share callback stop and report the cancellation.
		waitdialog.setCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 告诉所有线程停止
				isContinue = false;
				waitdialog.dismiss();
			}
		});
		musicDialog = new MusicDialog(MakePageFaceActivity.this, new MusicDialog.MusicListener() {

			@Override
			public void musicOk(String file) {
				((ImageView) flipper.findViewWithTag(musicDialog.getRequestId()))
						.setImageResource(R.drawable.make);
				// The chosen music file becomes the content uploaded for that voice slot.
				uploadData.get(musicDialog.getRequestId()).setContent(file);
			}
		});
		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MakePageFaceActivity.this, SelectImageActivity.class);
				// A crop region is either given explicitly, as with the 600x600 share image, or
				// taken from the slot view's position and size.
				CliV c = photoDialog.getCrop();
				// 未指定裁剪区域时按图片控件的位置和大小裁剪
				if (c == null) {
					ImageView iv = (ImageView) uploadData.get(photoDialog.getRequestId()).getView();
					c = new CliV(iv.getX(), iv.getY(), iv.getWidth(), iv.getHeight());
				}
				intent.putExtra("value", c);
				// The first list item ("拍照") sends FROM_CAMERA, the second ("相册") sends
				// FROM_PHOTO.
				if (position == 0) {
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				// The request code is the slot's param id, or 999 for the share image, and
				// onActivityResult routes the result by it.
				startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));

		faceDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Option 0 opens the camera in place and hides the face view and its overlay;
				// option 1 opens the gallery, whose result has no "type" extra.
				if (position == 0) {
					cameraUtil.open();
					ivCamera.setVisibility(View.VISIBLE);
					flipper.findViewById(99999).setVisibility(View.GONE);
					flipper.findViewWithTag("add").setVisibility(View.GONE);
				} else {
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, faceDialog.getRequestId());
				}
				faceDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));

		shareDialog = new ShareDialog(MakePageFaceActivity.this, new ShareDialog.share() {

			@Override
			public void share(final Share s) {
				// If uploads are already done, sharing proceeds at once; otherwise a background
				// thread polls every 500 ms and keeps the wait dialog shown until the uploads
				// finish or the user cancels.
				if (isLoadOk) {
					upShareValue(s, shareId);
				} else {
					new Thread() {

						@Override
						public void run() {
							while (true) {
								if (isLoadOk || !isContinue)
									break;
								// Dialog calls are posted to the main thread through the
								// application handler because this loop runs on a worker thread.
								MyApplication.handler.post(new Runnable() {

									@Override
									public void run() {
										if (!waitdialog.isShowing()) {
											waitdialog.show(2);
										}
									}
								});
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Reached only after the loop ends; isContinue still true means the
							// uploads finished rather than being cancelled.
							if (isContinue) {
								MyApplication.handler.post(new Runnable() {

									@Override
									public void run() {
										upShareValue(s, shareId);
									}
								});
							} else {
								ToastUtil.showLong("取消了操作");
								isContinue = true;
							}
						}
					}.start();
				}

			}

			@Override
			public void selectImage() {
				// Request code 999 with a fixed 600x600 crop; the picked image goes to
				// shareDialog.setImage instead of a slot.
				photoDialog.show(999, new CliV(0, 0, 600, 600));
			}
		});
	}

	@Override
	public void upLoadValue() {
		Request.getInstance().upValue(this, modelId, modelStars, new BaseResponHandler<Integer>() {

			@Override
			public void onSuccess(Integer response) {
				List<Integer> list = new ArrayList<Integer>();
				// Face items, and items whose content is non-empty and contains no "http", are
				// kept; every other entry is removed.
				for (Integer in : uploadData.keySet()) {
					if (!TextUtils.isEmpty(uploadData.get(in).getContent()) && !uploadData.get(in).getContent().contains("http") || uploadData.get(in).getType().equals(ItemType.face.toString())) {
						continue;
					} else {
						list.add(in);
					}
				}
				// Removal happens in a second pass because removing from the map while iterating
				// its keySet would throw ConcurrentModificationException.
				for (Integer in : list) {
					uploadData.remove(in);
				}

				shareId = response;
				iterator = uploadData.keySet().iterator();
				// If nothing remains, next() throws NoSuchElementException; the catch sets
				// isLoadOk so sharing can still proceed.
				try {
					int key = iterator.next();
					// The "no"/"yes" flag tells the success callback whether another key is left
					// to upload.
					uploadFile(modelId, uploadData.get(key), iterator.hasNext() ? "no" : "yes", response);
				} catch (Exception e) {
					e.printStackTrace();
					isLoadOk = true;
				}
			}

			@Override
			protected Integer parseResponse(String rawJsonData) throws Throwable {
				return Integer.parseInt(rawJsonData);
			}

		});
	}

	@Override
	public void upShareValue(final Share s, int shareId) {
		// Attaches the picture chosen in the share dialog to the share details.
		s.setSharePicture(shareDialog.getPath());

		Request.getInstance().upShareValue(this, shareId, s, new BaseResponHandler<String>() {

			@Override
			public void onStart() {
				waitdialog.show(2);
				super.onStart();
			}

			@Override
			public void onFinish() {
				waitdialog.dismiss();
				super.onFinish();
			}

			@Override
			public void onSuccess(String response) {
				// Cleared so that the next share waits for the new upload round started by
				// onOptionItemClick.
				isLoadOk = false;
				s.setUrl(response);
				share(s);
				String path = s.getSharePicture();
				if ("snapchat".equals(modelType)) {
					// For this model type, "2" is inserted before the last dot of the URL, turning
					// "page.html" into "page2.html", and a different info activity is used for the
					// shortcut.
					int index = response.lastIndexOf(".");
					String snapchatUrl = response.substring(0, index) + "2" + response.substring(index);
					LogUtil.i("url", snapchatUrl);
					IconUtil.createShortCut(MakePageFaceActivity.this, new IconBean(shareId, modelName, path,
							SnapchatInfoActivity.class, snapchatUrl));
				} else {
					IconUtil.createShortCut(MakePageFaceActivity.this, new IconBean(shareId, modelName, path,
							MyPageInfoActivity.class, response));
				}
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				// Drops the first and last characters of the raw reply and turns commas into '=',
				// so "\"a,b\"" becomes "a=b".
				return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
			}

		});
	}

	@Override
	public void uploadFile(final int id, final UploadPageItem data, final String last, final int shareId) {
		// For a face item, the clip view's drawing cache is saved to a file and becomes the upload
		// content, so what is uploaded is what the view currently shows.
		if (data.getType().equals(ItemType.face.toString())) {
			ClipImageView civ = (ClipImageView) flipper.findViewWithTag(data.getItem_no());
			civ.setDrawingCacheEnabled(true);
			data.setContent(FileUtil.saveBitmap(civ.getDrawingCache(), 50));
		}
		Request.getInstance().upLoadFile(this, data, shareId, new NoDataRespons() {

			@Override
			public void onSuccess(String response) {
				// Each success starts the next upload, so files go one at a time in iterator
				// order, and only the last success sets isLoadOk.
				if (last.equals("no")) {
					int key = iterator.next();
					uploadFile(id, uploadData.get(key), iterator.hasNext() ? "no" : "yes", shareId);
				} else {
					isLoadOk = true;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Text slots open the text editor with their length limit and current content; every other
		// clickable slot opens the photo source dialog.
		if (view instanceof TextView) {
			Intent intent = new Intent(MakePageFaceActivity.this, MakeTextActivity.class);
			intent.putExtra("length", uploadData.get((Integer) view.getTag()).getLength());
			intent.putExtra("content", uploadData.get((Integer) view.getTag()).getContent());
			startActivityForResult(intent, (Integer) view.getTag());
		} else {
			photoDialog.show((Integer) view.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 文字输入
			if (data.getStringExtra("content") != null) {
				TextView tv = (TextView) flipper.findViewWithTag(requestCode);
				// Escaped sequences become real characters, so "a\\nb" is shown on two lines.
				String c = data.getStringExtra("content").replace("\\n", "\n").replace("\\t", "\t");
				tv.setText(c);
				UploadPageItem up = uploadData.get(requestCode);
				up.setContent(c);
			} else {
				// 相册选择的头像
				if (data.getIntExtra("type", -1) == -1) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						String path = FileUtil.getRealPathFromURI(this, originalUri);
						ImageView iv = (ImageView) flipper.findViewWithTag(requestCode);
						if (!TextUtils.isEmpty(path)) {
							Bitmap bm = FileUtil.readBitmap(path, 720);
							// The bitmap is rotated by the degree ImageUtil reads from the file,
							// so the picture is displayed upright.
							int degree = ImageUtil.readPictureDegree(path);
							if (degree != 0) {
								Matrix m = new Matrix();
								m.postRotate((float) degree);
								bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
							}
							iv.setImageBitmap(bm);
						}
						UploadPageItem up = uploadData.get(requestCode);
						up.setContent(data.getStringExtra("path"));
						flipper.findViewWithTag("add").setVisibility(View.GONE);
					}
				} else {
					String path = data.getStringExtra("path");
					// 999 is the request code that the share dialog's image picker uses.
					if (requestCode == 999) {
						shareDialog.setImage(path);
					} else {
						UploadPageItem up = uploadData.get(requestCode);
						ImageView iv = (ImageView) up.getView();
						if (!TextUtils.isEmpty(path) && iv != null) {
							FileUtil.loadImage(iv, path);
						} else {
							showShortToast("内存不足，图片加载错误，请重选择图片");
							// Asks the runtime to collect garbage after an image fails to load.
							System.gc();
						}
						up.setContent(data.getStringExtra("path"));
					}
				}
			}
		}
		// The super call runs for every result, including results that are not OK.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe that moves more than 120 px right to left goes to the next page; for example, a
		// start at x=500 and an end at x=300 give 200.
		if (e1.getX() - e2.getX() > 120) {
			flipper.setInAnimation(leftInAnimation);
			flipper.setOutAnimation(leftOutAnimation);
			if (flipper.getChildCount() == position + 1) {
				showLongToast("已经是最后一页了");
			} else {
				flipper.showNext();
				position++;
			}
			// The right arrow shows only when a page exists after the current one, and the left
			// arrow only when the current position is past the first page.
			if (position >= 1) {
				if (position < flipper.getChildCount() - 1) {
					linRight.setVisibility(View.VISIBLE);
				} else {
					linRight.setVisibility(View.GONE);
				}
				linLeft.setVisibility(View.VISIBLE);
			} else {
				linLeft.setVisibility(View.GONE);
			}
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (position != 0) {
				flipper.setInAnimation(rightInAnimation);
				flipper.setOutAnimation(rightOutAnimation);
				flipper.showPrevious();
				position--;
			} else {
				showLongToast("已经是第一页了哦");
			}
			if (position >= 1) {
				if (position < flipper.getChildCount() - 1) {
					linRight.setVisibility(View.VISIBLE);
				} else {
					linRight.setVisibility(View.GONE);
				}
				linLeft.setVisibility(View.VISIBLE);
			} else {
				// On the first page of a multi-page template only the right arrow is shown.
				if (1 != flipper.getChildCount()) {
					linLeft.setVisibility(View.GONE);
					linRight.setVisibility(View.VISIBLE);
				} else {
					linLeft.setVisibility(View.GONE);
				}
			}
			return true;
		}
		// Smaller horizontal movements are not treated as page swipes.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

}
