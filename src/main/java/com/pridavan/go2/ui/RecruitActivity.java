/*
 * Drives a recruitment form from first load to share. getTemplet loads the template and keys one
 * UploadPageItem per item flag in data. findViewData validates the four text fields, fills those
 * items, opens the share dialog and starts upLoadValue. That call gets a share id, then uploadFile
 * sends the items one at a time through the shared iterator; the last success sets isLoadOk. A tap
 * on a share target either shares at once or starts a thread that polls isLoadOk until the uploads
 * finish or the wait dialog is cancelled. upShareValue then posts the share info, receives the
 * address, shares it and creates a desktop shortcut.
 */
package com.pridavan.go2.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 招聘
 */
public class RecruitActivity extends BaseToolActivity {

	private EditText etTitle, etContent, etPosition, etContact;
	/**
	 * 按模板项的 flag 存放：main、title、content、position、contact
	 */
	private HashMap<String, UploadPageItem> data = new HashMap<String, UploadPageItem>();
	/** 模板的封面项：没有封面时只从 data 中拿掉，之后选了封面再放回 */
	private UploadPageItem main;
	private WaitDialog waitdialog;
	private ShareDialog shareDialog;
	/**
	 * Set to true only by the last successful upload and read by the waiter thread. Reset to false
	 * after a successful share, so the next submit waits for its own uploads.
	 */
	boolean isLoadOk;
	/**
	 * Id returned by upValue; every file upload and the final share request are tied to it.
	 */
	private int shareId;
	/**
	 * Cleared when the wait dialog is cancelled, which ends the waiter loop. findViewData and the
	 * waiter's cancel branch set it back to true.
	 */
	private boolean isContinue = true;
	/**
	 * Walks data's keys across the chain of upload callbacks. It is recreated in upValue's success
	 * and advanced once per finished upload.
	 */
	private Iterator<String> iterator;

	@Override
	public View initContentView() {
		return View.inflate(this, R.layout.recruit, null);
	}

	@Override
	public void initViews() {
		super.initViews();
		etTitle = $e(R.id.active_et_title);
		etContent = $e(R.id.active_et_content);
		etPosition = $e(R.id.recruit_et_position);
		etContact = $e(R.id.recruit_et_contact);
	}

	@Override
	public void findViewData() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		String position = etPosition.getText().toString().trim();
		String contact = etContact.getText().toString().trim();
		// Checks run in order and stop at the first empty field, so only one toast is shown;
		// trimming makes whitespace-only input count as empty.
		if (TextUtils.isEmpty(title)) {
			showLongToast("标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			showLongToast("介绍不能为空");
		} else if (TextUtils.isEmpty(position)) {
			showLongToast("职位不能为空");
		} else if (TextUtils.isEmpty(contact)) {
			showLongToast("联系方式不能为空");
		} else {
			// The cover item is sent only when a cover path exists. Otherwise it is taken out of
			// data so the upload chain skips it, while main still holds it for a later submit.
			if (!TextUtils.isEmpty(mainPath)) {
				data.put("main", main);
				data.get("main").setContent(mainPath);
			} else {
				data.remove("main");
			}
			// Precondition: the template loaded by getTemplet has items flagged title, content,
			// position and contact.
			data.get("title").setContent(title);
			data.get("content").setContent(content);
			data.get("position").setContent(position);
			data.get("contact").setContent(contact);
			// The share dialog opens while uploading starts, so a target can be chosen before the
			// uploads end. isContinue is reset so a wait cancelled earlier does not stop this one.
			shareDialog.show();
			isContinue = true;
			upLoadValue();
		}
	}

	@Override
	public void getTemplet() {
		Request.getInstance().findTempletData(this, modelId, new TempletDataRespons() {

			@Override
			public void onSuccess(Templet<TempletPage> response) {
				// Every item of every page becomes one UploadPageItem keyed by its flag; if a flag
				// repeats, only the last item is kept.
				for (TempletPage page : response.getPages()) {
					for (TempletItem item : page.getItems()) {
						data.put(item.getFlag(), new UploadPageItem(item.getParamId(), item.getFlag(), item.getUploadType()));
					}
				}
				// Kept so findViewData can put the cover back into data after an earlier submit
				// removed it.
				main = data.get("main");
			}
		});
	}

	public void share(Share s) {
		// An empty address means no share URL came back, so the dialog stays open for another try.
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
				// Cancelling the wait dialog ends the waiter thread's loop, and the pending share
				// is dropped.
				isContinue = false;
				waitdialog.dismiss();
			}
		});

		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera and 1 the album, matching the adapter's order. When
				// photoDialog has no crop, a CliV built from scale is sent instead.
				Intent intent = new Intent(RecruitActivity.this, SelectImageActivity.class);
				CliV c = photoDialog.getCrop();
				if (c == null) {
					c = new CliV(0, 0, scale, scale);
				}
				intent.putExtra("value", c);
				intent.putExtra("type", position == 0 ? SelectImageActivity.FROM_CAMERA : SelectImageActivity.FROM_PHOTO);
				// Request id 1 also asks for a circular crop; the same id comes back as
				// requestCode in onActivityResult.
				if (photoDialog.getRequestId() == 1) {
					intent.putExtra("isCircle", true);
				}
				startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));

		shareDialog = new ShareDialog(this, new ShareDialog.share() {

			@Override
			public void share(final Share s) {
				// With the uploads already done the share goes out now; otherwise a background
				// thread waits so the UI thread is not blocked.
				if (isLoadOk) {
					upShareValue(s, shareId);
				} else {
					// 等待上传完成再分享
					new Thread() {

						@Override
						public void run() {
							// Polls every 500 ms. Dialog work is posted to the main handler so it
							// runs on the UI thread, and the isShowing check keeps the dialog from
							// being shown again.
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
							// The loop ends either when the uploads finish or when the user
							// cancels. Only the first case posts the share request back to the
							// main thread.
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
		// 默认分享图片
		String path = Constants.APP_FOLDER + File.separator + "share_recruit.png";
		// The default share image is written only when the file is missing, as PNG because of the
		// .png suffix, so later opens reuse it.
		if (!new File(path).exists()) {
			FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_default), path, 50);
		}
		shareDialog.setImage(path);
	}

	@Override
	public void upLoadValue() {
		// The server replies with a plain integer share id. The chain then starts from the first
		// key in HashMap order and passes "no" while keys remain and "yes" for the last. With five
		// keys, the first four calls get "no" and the fifth gets "yes".
		Request.getInstance().upValue(this, modelId, modelStars, new BaseResponHandler<Integer>() {

			@Override
			public void onSuccess(Integer response) {
				shareId = response;
				iterator = data.keySet().iterator();
				String key = iterator.next();
				uploadFile(modelId, data.get(key), iterator.hasNext() ? "no" : "yes", response);
			}

			@Override
			protected Integer parseResponse(String rawJsonData) throws Throwable {
				return Integer.parseInt(rawJsonData);
			}
		});
	}

	@Override
	public void upShareValue(final Share s, final int shareId) {
		// The picture currently chosen in the dialog replaces whatever picture the Share carried.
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
				// Cleared so a later submit waits for its own uploads before sharing.
				isLoadOk = false;
				s.setUrl(response);
				share(s);
				// 招聘页用原地址打开(我的作品中也是如此)
				IconUtil.createShortCut(RecruitActivity.this, new IconBean(shareId, modelName, s.getSharePicture(),
						WebModelActivity.class, response));
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				// Drops the first and last characters and turns every comma into '='. For example,
				// a quoted body "a,b" becomes a=b.
				return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
			}
		});
	}

	// 逐个上传
	@Override
	public void uploadFile(final int id, final UploadPageItem data, final String last, final int shareId) {
		// Each success uploads the next key from the shared iterator, so uploads run strictly one
		// after another, and only "yes" marks completion. A failure leaves isLoadOk false, so a
		// waiting share keeps polling until cancelled. The parameter data hides the field, hence
		// RecruitActivity.this.data below.
		Request.getInstance().upLoadFile(this, data, shareId, new NoDataRespons() {

			@Override
			public void onSuccess(String response) {
				if (last.equals("no")) {
					String key = iterator.next();
					uploadFile(id, RecruitActivity.this.data.get(key), iterator.hasNext() ? "no" : "yes", shareId);
				} else {
					isLoadOk = true;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent overwrites mainPath, even with an empty path, so a failed load also
		// drops the cover at the next submit; the base class still gets every result.
		if (data != null) {
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				FileUtil.loadImage(ivAdd, path);
			} else {
				showShortToast("内存不足，图片加载错误，请重选择图片");
				System.gc();
			}
			mainPath = path;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
