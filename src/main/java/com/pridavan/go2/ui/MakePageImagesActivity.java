/*
 * Builds an editor for the first page of a template fetched by modelId: each picture item becomes
 * a swipeable page in a ViewFlipper, and the voice item is bound to the music button. Every item
 * is stored in uploadData under its template param id, and that same id serves as view tag and
 * request code, so results from images, text or music land on the right item. Sharing starts
 * upLoadValue, which obtains a share id; uploadFile then sends the filled items one by one through
 * the shared iterator and sets isLoadOk after the last. The share dialog then either posts at once
 * or waits on a polling thread until the uploads finish or the wait dialog is cancelled.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.http.NoDataRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletDataRespons;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.MusicDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MakePageImagesActivity extends BaseShareActivity {
	/**
	 * Built with the activity itself as listener, so swipes arrive in onFling below.
	 */
	private GestureDetector detector;
	Animation rightInAnimation;
	Animation rightOutAnimation;
	Animation leftInAnimation;
	Animation leftOutAnimation;
	private ViewFlipper flipper;
	private LinearLayout linLeft, linRight;
	private ImageView ivMusic;
	private ListDialog photoDialog;
	private ShareDialog shareDialog;
	private MusicDialog musicDialog;
	private WaitDialog waitdialog;
	private int shareId;
	/**
	 * Index of the flipper child on screen; only onFling changes it, and it drives the arrow
	 * hints.
	 */
	private int position;
	/**
	 * Set when the last upload succeeds or when upLoadValue fails before starting, cleared after a
	 * successful share; read by the share callback and its polling thread.
	 */
	boolean isLoadOk;
	/**
	 * Cleared by cancelling the wait dialog to stop the polling loop; set back to true at each
	 * share start and after a cancel.
	 */
	private boolean isContinue = true;
	private HashMap<Integer, UploadPageItem> uploadData;
	/**
	 * Walks the keys of filled items; created in upLoadValue and advanced by each uploadFile
	 * success, so only one upload chain may use it at a time.
	 */
	private Iterator<Integer> iterator;
	private RadioGroup rgAction;
	/**
	 * Scaled position and size of a picture item, used as the default crop when the photo dialog
	 * gives none.
	 */
	private int itemX, itemY, itemWidth, itemHeight;
	/**
	 * Screen width divided by template width; for example 1080 over 540 gives 2.0, so an item 100
	 * wide becomes 200.
	 */
	private double scaleWidth;

	@Override
	public View initContentView() {
		return View.inflate(this, R.layout.makepage_images_bg, null);
	}

	@Override
	public void initViews() {
		detector = new GestureDetector(this);
		leftInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		rgAction = (RadioGroup) findViewById(R.id.makepage_images_rg_actions);
		ivMusic = (ImageView) findViewById(R.id.makepage_images_iv_mack);
		// Plain fades apply until the first fling swaps in the directional push animations.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		ImageView ivLeft = (ImageView) findViewById(R.id.make_page_iv_left);
		ImageView ivRight = (ImageView) findViewById(R.id.make_page_iv_right);
		linLeft = (LinearLayout) findViewById(R.id.make_page_lin_left);
		linRight = (LinearLayout) findViewById(R.id.make_page_lin_right);
		ivLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.swing));
		ivRight.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.swing));
	}

	@Override
	public void attachEvents() {
		// Every flipper touch goes to the detector; because onDown returns true, the down event is
		// consumed and the rest of the gesture reaches onFling.
		flipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	/**
	 * The upload starts as soon as the dialog opens, so files go up while the user picks a target;
	 * isContinue is reset in case an earlier wait was cancelled.
	 */
	@Override
	public void onOptionItemClick(View v) {
		showLongToast("要分享啦");
		shareDialog.show();
		isContinue = true;
		upLoadValue();
	}

	@Override
	public void getTemplet() {
		Request.getInstance().findTempletData(this, modelId,
				new TempletDataRespons() {
					@SuppressLint({ "UseSparseArrays", "NewApi" })
					@Override
					public void onSuccess(
							Templet<TempletPage> response) {
						scaleWidth = SharedPreferencesUtil.getWidth()
								/ response.getTemplet_width();
						uploadData = new HashMap<Integer, UploadPageItem>();
						// Only the items of page 0 are read. Item types other than voice and
						// picture match no case and are ignored.
						for (final TempletItem item : response.getPages().get(0)
								.getItems()) {
							switch (ItemType.valueOf(item.getUploadType())) {
							case voice:
								// The param id rides on the button so musicDialog can return it
								// through getRequestId in musicOk.
								ivMusic.setTag(item.getParamId());
								ivMusic.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										((ImageView) view)
												.setImageResource(R.drawable.make_select);
										musicDialog.show((Integer) view
												.getTag());
									}
								});
								// Content starts as null and is filled in when music is chosen.
								// Items still empty at upload time are not uploaded.
								uploadData.put(item.getParamId(),
										new UploadPageItem(response.getPages()
												.get(0).getPage_no(), item
												.getParamId(), item
												.getUploadType(), null, item
												.getFlag()));
								break;
							case picture:
								FrameLayout real = (FrameLayout) View.inflate(
										MakePageImagesActivity.this,
										R.layout.flipper_image, null);
								ImageView add = (ImageView) real
										.findViewById(R.id.flipper_image_add);
								// The add button's tag is the param id, which onClick passes to
								// photoDialog and which comes back as the request code in
								// onActivityResult.
								add.setTag(item.getParamId());
								ImageView iv = (ImageView) real
										.findViewById(R.id.flipper_image_target);
								add.setOnClickListener(MakePageImagesActivity.this);
								// Values are recorded only while itemX is still 0, so normally
								// from the first picture item; a picture whose scaled x is 0
								// leaves them open for the next one.
								if (itemX == 0) {
									itemX = (int) (item.getX() * scaleWidth);
									itemY = (int) (item.getY() * scaleWidth);
									itemWidth = (int) (item.getParamWidth() * scaleWidth);
									itemHeight = (int) (item.getParamHeight() * scaleWidth);
								}
								// The page's target ImageView is kept with the item so a chosen
								// image can be shown there.
								uploadData.put(item.getParamId(),
										new UploadPageItem(response.getPages()
												.get(0).getPage_no(), item
												.getParamId(), item
												.getUploadType(), null, item
												.getFlag(), iv));
								flipper.addView(real);
							}
						}
					}
				});
	}

	public void share(Share s) {
		// An empty URL means the share post returned nothing usable, so the dialog stays open for
		// another try.
		if (TextUtils.isEmpty(s.getUrl())) {
			showShortToast("网络异常，请稍后再试");
		} else {
			shareUtil.share(s);
			shareDialog.cancel();
		}
	}

	@Override
	public void initDialog() {
		waitdialog = new WaitDialog(this);
		waitdialog.setCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Ends the polling thread's loop; that thread then shows the cancel toast instead
				// of sharing.
				isContinue = false;
				waitdialog.dismiss();
			}
		});
		musicDialog = new MusicDialog(this, new MusicDialog.MusicListener() {
			@Override
			public void musicOk(String file) {
				ivMusic.setImageResource(R.drawable.make);
				// The chosen file fills the voice item, which makes it eligible for upload.
				uploadData.get(musicDialog.getRequestId()).setContent(file);

			}
		});
		photoDialog = new ListDialog(this,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(MakePageImagesActivity.this,
								SelectImageActivity.class);
						// A crop set by the caller wins (the share image uses 600 by 600);
						// otherwise the first picture's geometry is used.
						CliV c = photoDialog.getCrop();
						if (c == null) {
							c = new CliV(itemX, itemY, itemWidth,
									itemHeight);
						}
						intent.putExtra("value", c);
						// The first list entry (camera) sends FROM_CAMERA and the second (album)
						// sends FROM_PHOTO.
						if (position == 0) {
							intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
						} else {
							intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
						}
						// The request code is the id the dialog was shown with: a param id, or 999
						// for the share picture.
						MakePageImagesActivity.this.startActivityForResult(
								intent, photoDialog.getRequestId());
						photoDialog.cancel();
					}
				}, new ArrayAdapter<String>(this, R.layout.listdialog_item,
						new String[] { "拍照", "相册" }));
		shareDialog = new ShareDialog(this, new ShareDialog.share() {
			@Override
			public void share(final Share s) {
				// Uploads already done, so the share data can be posted right away.
				if (isLoadOk) {
					upShareValue(s, shareId);
				} else {
					waitdialog.show(2);
					// Wait in the background until the uploads finish or the user cancels
					new Thread() {
						@Override
						public void run() {
							// Checks every 500 ms, re-showing the wait dialog if it was closed;
							// the dialog is only touched inside runnables posted to
							// MyApplication.handler, never from this thread.
							while (!isLoadOk && isContinue) {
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
							// Reaching here with isContinue true means isLoadOk turned true, so
							// the share is posted.
							if (isContinue) {
								MyApplication.handler.post(new Runnable() {
									@Override
									public void run() {
										upShareValue(s, shareId);
									}
								});
							} else {
								ToastUtil.showUI("取消了操作");
								isContinue = true;
							}
						}
					}.start();
				}
			}

			@Override
			public void selectImage() {
				// Request code 999 marks the share picture; onActivityResult sends its path to
				// shareDialog instead of uploadData.
				photoDialog.show(999, new CliV(0, 0, 600, 600));
			}
		});
	}

	@Override
	public void upLoadValue() {
		Request.getInstance().upValue(this, modelId, modelStars,
				new BaseResponHandler<Integer>() {
					@Override
					public void onSuccess(Integer response) {
						// The server answers with a plain integer, the share id every file upload
						// is tied to.
						shareId = response;
						List<Integer> list = new ArrayList<Integer>();
						// Empty keys are gathered first and left out of a copy of the key set, so
						// the items stay in uploadData and can still be filled in later.
						for (Integer in : uploadData.keySet()) {
							if (TextUtils.isEmpty(uploadData.get(in)
									.getContent())) {
								list.add(in);
							}
						}
						Set<Integer> set = new HashSet<Integer>(uploadData.keySet());
						for (Integer in : list) {
							set.remove(in);
						}
						// With no filled items the set is empty, next() throws, and the catch sets
						// isLoadOk so sharing can go ahead with no files.
						try {
							iterator = set.iterator();
							int key = iterator.next();
							// The action chosen in the radio group is stored on the first key
							// only, in the HashSet's iteration order.
							switch (rgAction.getCheckedRadioButtonId()) {
							case R.id.radio0:
								uploadData.get(key).setActionFlag("default");
								break;
							case R.id.radio1:
								uploadData.get(key).setActionFlag("rotate");
								break;
							case R.id.radio2:
								uploadData.get(key).setActionFlag("flip");
								break;
							case R.id.radio3:
								uploadData.get(key).setActionFlag("depth");
								break;
							}
							// The iterator field is shared with uploadFile, which keeps advancing
							// it. With a single item the flag is "yes" on the first call.
							uploadFile(
									modelId,
									uploadData.get(key),
									iterator.hasNext() ? "no" : "yes",
									response);
						} catch (Exception e) {
							e.printStackTrace();
							isLoadOk = true;
						}
					}

					@Override
					protected Integer parseResponse(String rawJsonData)
							throws Throwable {
						return Integer.parseInt(rawJsonData);
					}
				});
	}

	@Override
	public void upShareValue(final Share s, final int shareId) {
		// Uses the picture picked in the share dialog, if any.
		s.setSharePicture(shareDialog.getPath());
		Request.getInstance().upShareValue(this, shareId, s,
				new BaseResponHandler<String>() {
					@Override
					public void onStart() {
						waitdialog.show(2);
						super.onStart();
					};

					@Override
					public void onFinish() {
						waitdialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onSuccess(String response) {
						// Reset so the next share waits for a fresh upload round.
						isLoadOk = false;
						s.setUrl(response);
						share(s);
						// With no custom picture, the bundled share_default image goes to
						// FileUtil.saveBitmap when nothing exists at Constants.LOGO_PATH, and the
						// shortcut uses that path as its icon along with the returned URL.
						if (TextUtils.isEmpty(s.getSharePicture())) {
							if (!new File(Constants.LOGO_PATH).exists()) {
								FileUtil.saveBitmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.share_default), 100);
							}
							IconUtil.createShortCut(MakePageImagesActivity.this,
									new IconBean(shareId, modelName,
											Constants.LOGO_PATH,
											MyPageInfoActivity.class, response));
						}
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						// Drops the first and last characters and turns commas into '='; for
						// example "abc,1" in quotes becomes abc=1.
						return rawJsonData.substring(1,
								rawJsonData.length() - 1).replace(",", "=");
					}
				});
	}

	// Uploads the items one after another; "yes" marks the last one.
	@Override
	public void uploadFile(final int id, final UploadPageItem data,
			final String last, final int shareId) {
		// A new upload starts only from the previous one's onSuccess, so uploads never overlap;
		// the "yes" call sets isLoadOk, which releases the polling thread or lets the next share
		// post directly.
		Request.getInstance().upLoadFile(this, data, shareId,
				new NoDataRespons() {
					@Override
					public void onSuccess(String response) {
						if (last.equals("no")) {
							int key = iterator.next();
							uploadFile(
									id,
									uploadData.get(key),
									iterator.hasNext() ? "no" : "yes",
									shareId);
						} else {
							isLoadOk = true;
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Text views open the text editor with the item's length limit and current text; any other
		// view here is a picture add button and opens the photo dialog.
		if (view instanceof TextView) {
			Intent intent = new Intent(this, MakeTextActivity.class);
			intent.putExtra(
					"length",
					uploadData.get((Integer) view.getTag())
							.getLength());
			intent.putExtra(
					"content",
					uploadData.get((Integer) view.getTag())
							.getContent());
			startActivityForResult(intent, (Integer) view.getTag());
		} else {
			photoDialog.show((Integer) view.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A content extra marks a text edit; literal backslash-n and backslash-t sequences
			// become real newline and tab, so "a\nb" shows on two lines.
			if (data.getStringExtra("content") != null) {
				TextView tv = (TextView) flipper.findViewWithTag(requestCode);
				String c = data.getStringExtra("content").replace("\\n", "\n")
						.replace("\\t", "\t");
				tv.setText(c);
				UploadPageItem up = uploadData.get(requestCode);
				up.setContent(c);
			} else {
				String path = data.getStringExtra("path");
				if (requestCode == 999) {
					shareDialog.setImage(path);
				} else {
					UploadPageItem up = uploadData.get(requestCode);
					ImageView iv = (ImageView) up.getView();
					// When the path is empty or the item has no view, only a toast is shown. The
					// path is still stored, and an empty one keeps the item out of the upload.
					if (!TextUtils.isEmpty(path) && iv != null) {
						FileUtil.loadImage(iv, path);
					} else {
						showShortToast("内存不足，图片加载错误，请重选择图片");
						System.gc();
					}
					up.setContent(data.getStringExtra("path"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		flipper.setClickable(false);
		// A leftward move of more than 120 px goes to the next page; for example a start at x 500
		// and an end at x 300 is 200.
		if (e1.getX() - e2.getX() > 120) {
			flipper.setInAnimation(leftInAnimation);
			flipper.setOutAnimation(leftOutAnimation);
			// When position plus one equals the child count, the last page is showing and only a
			// toast appears.
			if (flipper.getChildCount() == position + 1) {
				showLongToast("已经是最后一页了");
			} else if (flipper.getChildCount() == position + 2) {
				flipper.showNext();
				position = position + 1;
			} else {
				flipper.showNext();
				position = position + 1;
			}
			// The left arrow shows from the second page on, and the right arrow shows while the
			// current page is not the last.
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
			handled = true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (position != 0) {
				flipper.setInAnimation(rightInAnimation);
				flipper.setOutAnimation(rightOutAnimation);
				flipper.showPrevious();
				position = position - 1;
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
			} else if (1 != flipper.getChildCount()) {
				linLeft.setVisibility(View.GONE);
				linRight.setVisibility(View.VISIBLE);
			} else {
				linLeft.setVisibility(View.GONE);
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector keep the gesture and report the fling.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The remaining gesture callbacks consume nothing and leave taps and scrolls to the views.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
}
