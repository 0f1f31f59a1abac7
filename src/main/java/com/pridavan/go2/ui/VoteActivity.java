/*
 * Runs the screens for creating a vote from a server template and then sharing it. getTemplet
 * fills the shared data map with one upload item per template flag. findViewData checks the form,
 * writes its values into that map, opens the share dialog and calls upLoadValue. upLoadValue gets
 * a share id and then uploads the map's items one at a time through uploadFile, which sets
 * isLoadOk after the last one. The share callback waits for isLoadOk before upShareValue fetches
 * the share URL, shares it and creates a home-screen shortcut.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.pridavan.go2.listener.DateListener;
import com.pridavan.go2.ui.adapter.VoteItemAdapter;
import com.pridavan.go2.ui.widget.DateWindow;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.DateUtil;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 界面 创建投票
 */
public class VoteActivity extends BaseToolActivity {

	private ScrollView page2;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvTime;

	private VoteItemAdapter adapter;
	private DateWindow dateWindow;

	private WaitDialog waitdialog;
	private ShareDialog shareDialog;

	private int shareId;
	/**
	 * Key cursor into data, shared by upLoadValue and each uploadFile callback so that each
	 * completed upload moves on to the next key.
	 */
	private Iterator<String> iterator;
	/**
	 * Upload items keyed by template flag; findViewData expects the keys "title", "content",
	 * "date" and "vote", and treats "main" specially.
	 */
	private HashMap<String, UploadPageItem> data = new HashMap<String, UploadPageItem>();
	/** 模板的封面项：没有封面时只从 data 中拿掉，之后选了封面再放回 */
	private UploadPageItem main;
	/**
	 * Set by the last uploadFile callback and cleared after a successful upShareValue; the share
	 * callback's polling thread reads it.
	 */
	boolean isLoadOk;
	/**
	 * Lets the polling thread in the share callback keep waiting; cancelling the wait dialog
	 * clears it, and both findViewData and the thread itself set it back to true.
	 */
	private boolean isContinue = true;

	@Override
	public View initContentView() {
		return View.inflate(this, R.layout.vote, null);
	}

	@Override
	public void initViews() {
		ivAdd = $i(R.id.active_iv_add);
		ivPublish1 = $i(R.id.active_iv_publish1);
		page1 = (RelativeLayout) $(R.id.active_page1);
		ivPublish2 = $i(R.id.active_iv_publish2);
		page2 = (ScrollView) $(R.id.active_page2);
		tvTime = $t(R.id.active_tv_time);

		etTitle = $e(R.id.active_et_title);
		etContent = $e(R.id.active_et_content);

		dateWindow = new DateWindow(this, view, new DateListener() {

			@Override
			public void onSelect(String time) {
				tvTime.setText(time);
			}

			@Override
			public void onFinish(String time) {
				tvTime.setText(time);
			}
		});
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		// 增加投票项
		$i(R.id.vote_iv_add_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.addItem();
			}
		});

		// 下一步
		ivPublish1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page1.setVisibility(View.GONE);
				page2.setVisibility(View.VISIBLE);
			}
		});

		// 截止时间
		tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A text without "-" is taken to be the placeholder rather than a chosen date, so
				// the picker opens at today's date.
				if (!tvTime.getText().toString().contains("-")) {
					dateWindow.show(DateUtil.getCurrentDate());
				} else {
					dateWindow.show(tvTime.getText().toString());
				}
			}
		});
	}

	@Override
	public void findViewData() {
		String title = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showLongToast("标题不能为空");
			return;
		}
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showLongToast("介绍不能为空");
			return;
		}
		String date = tvTime.getText().toString();
		// The deadline label still shows its placeholder text, so no date has been picked yet.
		if ("截止报名时间".equals(date)) {
			showLongToast("请选择截止时间");
			return;
		}
		StringBuilder votes = new StringBuilder();
		// The adapter always holds at least four options (see deleteItem in fillData), so the
		// trailing comma removed below always exists; for example, "A","B","C","D" builds
		// "A,B,C,D," and then "A,B,C,D".
		for (String one : adapter.getData()) {
			if (TextUtils.isEmpty(one)) {
				showLongToast("投票选项不能为空");
				return;
			}
			votes.append(one).append(",");
		}
		votes.deleteCharAt(votes.length() - 1);
		// 赋值给模板
		if (!TextUtils.isEmpty(mainPath)) {
			data.put("main", main);
			data.get("main").setContent(mainPath);
		} else {
			data.remove("main");
		}
		data.get("title").setContent(title);
		data.get("content").setContent(content);
		data.get("date").setContent(date);
		data.get("vote").setContent(votes.toString());
		LogUtil.i("info", data.toString());

		shareDialog.show();
		// Resets the flag in case an earlier wait was cancelled, so a new share can wait for this
		// upload.
		isContinue = true;
		upLoadValue();
	}

	@Override
	public void fillData() {
		super.fillData();
		// Four empty options to start with; the delete callback refuses to go below this count.
		List<String> data = new ArrayList<String>();
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		adapter = new VoteItemAdapter(this, data, new VoteItemAdapter.VoteListener() {

			@Override
			public void deleteItem(int position) {
				if (adapter.getCount() == 4) {
					showLongToast("投票选项不能少于四项");
				} else {
					adapter.getData().remove(position);
					adapter.notifyDataSetChanged();
					LogUtil.i("info", adapter.getData().toString());
				}
			}
		});
		$l(R.id.vote_list).setAdapter(adapter);
	}

	@Override
	public void getTemplet() {
		Request.getInstance().findTempletData(this, modelId,
				new TempletDataRespons() {

					@SuppressLint({ "UseSparseArrays", "NewApi" })
					@Override
					public void onSuccess(Templet<TempletPage> response) {
						// Each item flag becomes a map key, so a flag that appears on more than
						// one page keeps only the last item.
						for (TempletPage page : response.getPages()) {
							for (TempletItem item : page.getItems()) {
								data.put(item.getFlag(), new UploadPageItem(
										item.getParamId(), item.getFlag(), item
												.getUploadType()));
							}
						}
						// Keeps the cover item so that findViewData can put it back after removing
						// it.
						main = data.get("main");
						LogUtil.i("info", data.toString());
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

	/**
	 * 激活选择图片方式
	 */
	@Override
	public void initDialog() {
		waitdialog = new WaitDialog(this);
		waitdialog.setCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isContinue = false;
				waitdialog.dismiss();
			}
		});

		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(VoteActivity.this,
						SelectImageActivity.class);
				CliV cr = photoDialog.getCrop();
				// With no crop set on the dialog, a square crop of side scale starting at the
				// origin is used.
				if (cr == null) {
					cr = new CliV(0.0F, 0.0F, scale, scale);
				}
				i.putExtra("value", cr);
				if (position == 0) {
					i.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					i.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				// 圆形裁剪
				if (photoDialog.getRequestId() == 1) {
					i.putExtra("isCircle", true);
				}
				startActivityForResult(i, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item,
				new String[] { "拍照", "相册" }));

		shareDialog = new ShareDialog(this, new ShareDialog.share() {

			@Override
			public void share(final Share s) {
				// If every upload has finished, it shares at once; otherwise a background thread
				// checks every 500 ms, keeps the wait dialog shown through the main handler, and
				// stops when the uploads finish or the user cancels the dialog.
				if (isLoadOk) {
					upShareValue(s, shareId);
				} else {
					new Thread() {
						@Override
						public void run() {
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
							// The flag is still true only when the loop ended because isLoadOk
							// became true; the share is then posted back to the main thread.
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
		String path = Constants.APP_FOLDER + File.separator + "share_vote.png";
		// The bundled share image is written to the app folder only once; later runs reuse the
		// saved file.
		if (!new File(path).exists()) {
			FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.share_vote), path, 50);
		}
		shareDialog.setImage(path);
	}

	@Override
	public void upLoadValue() {
		Request.getInstance().upValue(this, modelId, modelStars,
				new BaseResponHandler<Integer>() {

					@Override
					public void onSuccess(Integer response) {
						// The parsed integer is the share id that each uploadFile call and
						// upShareValue use.
						shareId = response;
						iterator = data.keySet().iterator();
						// Takes the first key; "no" tells uploadFile that more keys remain, and
						// "yes" marks the last. This expects data to hold at least one item.
						String key = iterator.next();
						uploadFile(modelId, data.get(key), iterator.hasNext() ? "no" : "yes", response);
					}

					@Override
					protected Integer parseResponse(String rawJsonData)
							throws Throwable {
						return Integer.parseInt(rawJsonData);
					}
				});
	}

	@Override
	public void upShareValue(Share s, int shareId) {
		s.setSharePicture(shareDialog.getPath());
		Request.getInstance().upShareValue(this, shareId, s,
				new BaseResponHandler<String>() {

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
						// Cleared so that a later share waits for a new upload.
						isLoadOk = false;
						s.setUrl(response);
						share(s);
						// A second URL is built by inserting "2" before the last dot:
						// "x/page.html" becomes "x/page2.html". The shortcut opens that URL in
						// WebModelActivity.
						int index = response.lastIndexOf(".");
						String url = response.substring(0, index) + "2" + response.substring(index);
						LogUtil.i("url", url);
						IconUtil.createShortCut(VoteActivity.this, new IconBean(shareId, modelName,
								s.getSharePicture(), WebModelActivity.class,
								url));
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						// Strips the first and last characters of the body, the JSON string
						// quotes, and turns each comma into "=", so "\"a?b,1\"" gives a?b=1.
						return rawJsonData.substring(1,
								rawJsonData.length() - 1).replace(",", "=");
					}
				});
	}

	// 递归上传
	@Override
	public void uploadFile(final int id, final UploadPageItem data,
			final String last, final int shareId) {
		Request.getInstance().upLoadFile(this, data, shareId,
				new NoDataRespons() {

					@Override
					public void onSuccess(String response) {
						// Each success starts the next upload only after the current one finishes,
						// so the items are sent one by one in key order.
						if (last.equals("no")) {
							String key = iterator.next();
							uploadFile(id, VoteActivity.this.data.get(key),
									iterator.hasNext() ? "no" : "yes", shareId);
						} else {
							isLoadOk = true;
						}
					}
				});
	}

	/**
	 * 图片选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String path = data.getStringExtra("path");

			// Request code 999 is the share image; any other code replaces the cover. mainPath is
			// stored even when it is empty, and findViewData then drops the cover item.
			if (requestCode == 999) {
				shareDialog.setImage(path);
			} else {
				if (!TextUtils.isEmpty(path)) {
					FileUtil.loadImage(ivAdd, path);
				} else {
					showShortToast("内存不足，图片加载错误，请重选择图片");
					System.gc();
				}
				mainPath = path;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
