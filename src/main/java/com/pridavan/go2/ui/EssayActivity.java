/*
 * Builds an article from a server template and publishes it. getTemplet loads the template items
 * into the data map, keyed by flag. The user types a title and a body with inline images, and
 * findViewData turns the body into HTML, tags each image, and queues one upload item per image.
 * Uploads then run one after another through the shared iterator, and the last one sets isLoadOk.
 * Sharing waits for that flag, polling on a background thread, before upShareValue fetches the
 * share URL and creates a home-screen shortcut.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseToolActivity;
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
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.ImageUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.catalina.util.URLEncoder;

public class EssayActivity extends BaseToolActivity {

	private EditText etTitle;
	private EditText etContent;
	/**
	 * Keys are template flags such as "title", "content" and "main", plus "$i_N" for each inline
	 * image. Iteration order is whatever the HashMap gives.
	 */
	private HashMap<String, UploadPageItem> data = new HashMap<String, UploadPageItem>();
	/** 模板的封面项：没有封面时只从 data 中拿掉，之后选了封面再放回 */
	private UploadPageItem main;
	private ShareDialog shareDialog;
	private Html.ImageGetter imageGetter;
	/**
	 * The record id returned by upLoadValue, reused for every file upload and for the share
	 * request.
	 */
	private int shareId;
	/**
	 * Shared between upLoadValue, which takes the first key, and each uploadFile callback, which
	 * takes the next one.
	 */
	private Iterator<String> iterator;
	/**
	 * Cleared when the wait dialog is cancelled, which ends the polling loop in the share
	 * callback.
	 */
	private boolean isContinue = true;
	/**
	 * Param id of the template's "images" item. It is given to every inline image upload item.
	 */
	private int imageParamId;
	private WaitDialog waitdialog;
	/**
	 * Set true when the last upload succeeds, and set back to false after a share link comes back.
	 */
	boolean isLoadOk;

	@Override
	public View initContentView() {
		return View.inflate(this, R.layout.essay, null);
	}

	@Override
	public void initViews() {
		super.initViews();
		etTitle = $e(R.id.active_et_title);
		etContent = $e(R.id.active_et_content);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		$i(R.id.essay_iv_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult treats any request code other than 999 and 1 as an inline image
				// for the content.
				photoDialog.show(2);
			}
		});
	}

	@Override
	public void findViewData() {
		String title = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showLongToast("标题不能为空");
		} else {
			String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showLongToast("内容不能为空");
			} else {
				// mainPath is the cover chosen under request code 1. Without a cover, the "main"
				// item is left out of the upload, and the main field keeps it so it can be put
				// back later.
				if (!TextUtils.isEmpty(mainPath)) {
					data.put("main", main);
					data.get("main").setContent(mainPath);
				} else {
					data.remove("main");
				}
				// Html.toHtml writes each image span as an img tag with a double-quoted src
				// attribute, which the loop below relies on.
				StringBuilder sb = new StringBuilder(Html.toHtml(etContent.getText()));

				// Tag every embedded image and register it for upload
				int start = 0;
				int index = -1;
				int number = 1;
				// Example: for <img src="a.png">, index is at "s" and index + 5 skips src=" to the
				// path. start is the closing quote, so the path is a.png. Then name='$i_1'
				// click='show(this)' is inserted right after that quote. The next search starts
				// from that quote.
				while ((index = sb.indexOf("src", start)) != -1) {
					start = sb.indexOf("\"", index + 5);
					String path = sb.substring(index + 5, start);
					LogUtil.i("info", path);
					sb.insert(start + 1, " name='$i_" + number + "'" + "  click='show(this)'");
					// The item's content is the local file path, which the upload sends.
					data.put("$i_" + number, new UploadPageItem(imageParamId, "$i_" + number, ItemType.picture.toString(), path));
					number++;
				}

				LogUtil.i("info", sb.toString());
				// Relies on the template having supplied "title" and "content" items, so
				// getTemplet must have finished first.
				data.get("title").setContent(title);

				URLEncoder encoder = new URLEncoder();
				// The tagged HTML is URL-encoded before it is stored as the content value.
				data.get("content").setContent(encoder.encode(sb.toString()));
				shareDialog.show();
				// Reset so that a cancel from an earlier share attempt does not stop this one from
				// waiting.
				isContinue = true;
				upLoadValue();
			}

		}
	}

	@Override
	public void fillData() {
		super.fillData();
		imageGetter = ImageUtil.createImageGetterPath(this);
	}

	@Override
	public void getTemplet() {
		Request.getInstance().findTempletData(this, modelId, new TempletDataRespons() {

			@SuppressLint({ "UseSparseArrays", "NewApi" })
			@Override
			public void onSuccess(Templet<TempletPage> response) {
				for (TempletPage page : response.getPages()) {
					for (TempletItem item : page.getItems()) {
						// The "images" item is not uploaded itself; only its param id is kept for
						// the inline images.
						if ("images".equals(item.getFlag())) {
							imageParamId = item.getParamId();
						} else {
							data.put(item.getFlag(), new UploadPageItem(item.getParamId(), item.getFlag(), item.getUploadType()));
						}
					}
				}
				main = data.get("main");
			}
		});
	}

	public void share(Share s) {
		if (TextUtils.isEmpty(s.getUrl())) {
			showShortToast("网络异常，请稍后再试");
		} else {
			shareUtil.share(s);
			shareDialog.cancel();
		}
	}

	@Override
	public void initDialog() {
		waitdialog = new WaitDialog(EssayActivity.this);
		waitdialog.setCancelListener(new android.content.DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isContinue = false;
				waitdialog.dismiss();
			}
		});

		photoDialog = new ListDialog(EssayActivity.this, new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EssayActivity.this, SelectImageActivity.class);
				CliV cropRect = photoDialog.getCrop();
				if (cropRect == null) {
					// With no crop set on the dialog, a full square of side scale starting at the
					// origin is requested.
					cropRect = new CliV(0.0F, 0.0F, scale, scale);
				}
				intent.putExtra("value", cropRect);
				// Row 0 is the camera ("拍照"); any other row is the album.
				if (position == 0) {
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				// Request id 1 is the cover picture, which is cropped as a circle.
				if (photoDialog.getRequestId() == 1) {
					intent.putExtra("isCircle", true);
				}
				startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(EssayActivity.this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));

		shareDialog = new ShareDialog(EssayActivity.this, new ShareDialog.share() {

			@Override
			public void share(final Share s) {
				// If the uploads are already done the share goes ahead at once; otherwise a thread
				// waits for isLoadOk.
				if (isLoadOk) {
					upShareValue(s, shareId);
				} else {

					// Wait for the uploads to finish before sharing
					new Thread() {

						@Override
						public void run() {
							// Checks every 500 ms. The wait dialog is shown through the
							// main-thread handler because dialogs cannot be touched from this
							// thread.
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
							// Only a loop that ended because uploads finished goes on to share,
							// again on the main thread. A cancelled wait just resets isContinue
							// for the next attempt.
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

			}
		});

		// The default share picture is written from the drawable into the app folder only if that
		// file does not already exist.
		String path = Constants.APP_FOLDER + File.separator + "share_essay.png";
		if (!new File(path).exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_essay);
			FileUtil.saveBitmap(bitmap, path, 50);
		}
		shareDialog.setImage(path);
	}

	@Override
	public void upLoadValue() {
		Request.getInstance().upValue(this, modelId, modelStars, new BaseResponHandler<Integer>() {

			@Override
			public void onSuccess(Integer response) {
				shareId = response;

				iterator = data.keySet().iterator();
				// Each upload is told "no" while more keys remain and "yes" for the last one. With
				// three keys that is no, no, yes.
				String key = iterator.next();
				uploadFile(modelId, data.get(key), iterator.hasNext() ? "no" : "yes", response);
			}

			@Override
			protected Integer parseResponse(String rawJsonData) throws Throwable {
				// The raw response body is the record id as plain digits.
				return Integer.parseInt(rawJsonData);
			}
		});
	}

	@Override
	public void upShareValue(final Share s, final int shareId) {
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
				// Cleared so that the next share waits for a fresh upload.
				EssayActivity.this.isLoadOk = false;

				s.setUrl(response);
				share(s);

				// Inserts "2" before the last dot for the shortcut URL: page.html becomes
				// page2.html.
				int index = response.lastIndexOf(".");
				String url = response.substring(0, index) + "2" + response.substring(index);
				LogUtil.i("url", url);
				IconUtil.createShortCut(EssayActivity.this, new IconBean(shareId, modelName, s.getSharePicture(), WebModelActivity.class, url));
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				// Drops the first and last characters and turns commas into "=". For example,
				// "abc,1" in quotes becomes abc=1.
				return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
			}
		});
	}

	@Override
	public void uploadFile(final int id, final UploadPageItem data, final String last, final int shareId) {
		Request.getInstance().upLoadFile(this, data, shareId, new NoDataRespons() {

			@Override
			public void onSuccess(String response) {
				// Each successful upload starts the next one, so at most one upload is in flight.
				// The last success marks loading as complete.
				if (last.equals("no")) {
					String key = iterator.next();
					uploadFile(id, EssayActivity.this.data.get(key), iterator.hasNext() ? "no" : "yes", shareId);
				} else {
					isLoadOk = true;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no intent, such as a cancelled picker, are ignored.
		if (data != null) {
			String path = data.getStringExtra("path");
			if (requestCode == 999) {
				shareDialog.setImage(path);
			} else if (requestCode == 1) {
				if (!TextUtils.isEmpty(path)) {
					FileUtil.loadImage(ivAdd, path);
				} else {
					showShortToast("内存不足，图片加载错误，请重选择图片");
					System.gc();
				}
				// mainPath is set even when the path is empty. findViewData then treats that as
				// "no cover".
				mainPath = path;
			} else {
				etContent.append("\n");
				// The image is added as a span on its own line and drawn by the image getter
				// created in fillData. Its src is later tagged by findViewData.
				etContent.append(Html.fromHtml("<img src='" + path + "'/>", imageGetter, null));
				etContent.append("\n");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
