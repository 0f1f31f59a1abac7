/*
 * Lets the user edit the paged template of an existing share, identified by the "shareId" extra.
 * The template items are fetched and grouped by sort into pages, and the item flagged "disabled"
 * supplies the header image. The adapter's listener opens a date dialog, the text editor or the
 * image picker, using the page position as a tag or request code. Their results come back through
 * onActivityResult into adapter.callback. On submit, if any page was newly added, the whole share
 * is deleted and every item is uploaded again in sequence; otherwise only the edited items are
 * sent one by one. The field position drives both request chains.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareItem;
import com.pridavan.go2.bean.SharePage;
import com.pridavan.go2.bean.ShareType;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.listener.InfiniteListener;
import com.pridavan.go2.ui.adapter.UpdateInfiniteAdapter;
import com.pridavan.go2.ui.widget.DateDialog;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * @Description: 无限翻页模板修改
 */
public class MakePageInfiniteUpdateActivity extends BaseActivity implements BaseInit {

	/**
	 * Server id of the share being edited; -1 when the intent carries no "shareId". Sent with
	 * every request.
	 */
	private int shareId;
	private ListView listView;
	private ImageView btnAdd;
	private ImageView ivHead;
	private DateDialog dateDialog;
	private ListDialog photoDialog;
	/**
	 * Crop width and height from the last makeImage call; used as the default CliV when the photo
	 * dialog holds no crop.
	 */
	private int width;
	private int height;
	/**
	 * Compared against the share button ids in share() to pick the target.
	 */
	private int shareTarget;

	public ShareUtil shareUtil;
	private ShareDialog shareDialog;
	private UpdateInfiniteAdapter adapter;
	/**
	 * Screen width divided by 720. With a 1080 px screen it is 1.5, so a 400 px header image is
	 * laid out 600 px tall.
	 */
	private double scaleWidth;

	private WaitDialog waitdialog;
	private int monthLength;
	private int yearLength;
	private int textLength;
	/**
	 * Built only when some page is a newly added one; each entry is one item tagged with its
	 * one-based page number.
	 */
	List<UploadPageItem> inserts;
	List<ShareItem> updates;

	/**
	 * Set to true once a submit chain has sent its last request.
	 */
	boolean isLoadOk;
	/**
	 * Index of the next request in inserts or updates; each success callback advances it.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_page_infinite);
		setBackText("返回");
		setTitle("模板");
		setRightIcon(R.drawable.menuitem_submit);
		shareId = getIntent().getIntExtra("shareId", -1);
		// initViews must run first, because attachEvents needs btnAdd from the inflated header,
		// and fillData builds the dialogs that the adapter's listener relies on.
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.makepage_infinite_listview);
		final RelativeLayout headerTop = (RelativeLayout) View.inflate(this, R.layout.make_page_infinite_top, null);
		// The header is added before the adapter is set and takes its own row at the top of the
		// list.
		listView.addHeaderView(headerTop);

		btnAdd = (ImageView) headerTop.findViewById(R.id.makepage_infinite_btn_add);
		ivHead = (ImageView) headerTop.findViewById(R.id.makepage_infinite_iv_top);
	}

	@Override
	public void attachEvents() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 模板还没到时没有可复制的页
				if (adapter == null) {
					return;
				}
				// Builds a new page from copies of the first page's items with sort 0 and the make
				// flag set. The page is marked as an insert, which later switches submit to the
				// delete-and-reupload path.
				List<ShareItem> items = new ArrayList<ShareItem>();
				SharePage page = new SharePage(0, true, items);
				for (ShareItem i : adapter.getItem(0).getItems()) {
					ShareItem it = new ShareItem(i.getFlag(), i.getParamId(), i.getResourceId(),
							i.getResourceUrl(), 0, true);
					// The "$i_1" image slot is cleared, so the added page starts without the first
					// page's picture.
					if (it.getFlag().equals("$i_1")) {
						it.setResourceUrl(null);
					}
					items.add(it);
				}
				// Added at data index 0, so the new page appears directly below the header.
				adapter.getData().add(0, page);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onOptionItemClick(View v) {
		// 上传提交
		showLongToast("要分享啦");

		upLoadValue();
	}

	@Override
	public void fillData() {
		shareUtil = new ShareUtil(this, new ShareUtil.WeixinMessage() {

			@Override
			public void onMessage(String code) {
				ToastUtil.showShort(code);
			}

		});
		getTemplet();
		initDialog();// 初始化dialog
	}

	/**
	 * 获取默认模板
	 */
	public void getTemplet() {
		Request.getInstance().getShareInvitationModel(this, shareId, new BaseResponHandler<List<ShareItem>>() {

			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(List<ShareItem> response) {
				// Computed before any header image loads, because the image callback reads it.
				scaleWidth = SharedPreferencesUtil.getWidth() / 720.00d;
				HashMap<Integer, List<ShareItem>> map = new HashMap<Integer, List<ShareItem>>();
				// "disabled" items only feed the header image; every other item goes into the list
				// for its sort value, so one sort value makes one page.
				for (ShareItem item : response) {
					if ("disabled".equals(item.getFlag())) {
						ImageLoader.getInstance().loadImage(item.getResourceUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view,
											final Bitmap loadedImage) {
										ivHead.setImageBitmap(loadedImage);
										ivHead.setLayoutParams(new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.FILL_PARENT,
												(int) (loadedImage.getHeight() * scaleWidth)));
										super.onLoadingComplete(imageUri, view, loadedImage);
									}
								});
					} else {
						if (map.get(item.getSort()) == null) {
							map.put(item.getSort(), new ArrayList<ShareItem>());
						}
						map.get(item.getSort()).add(item);
					}

				}
				List<SharePage> defaultTemplet = new ArrayList<SharePage>();
				Set<Integer> set = map.keySet();
				// Pages follow the key order of the HashMap and are marked as not inserted, since
				// they came from the server.
				for (Integer in : set) {
					defaultTemplet.add(new SharePage(false, map.get(in)));
				}

				adapter = new UpdateInfiniteAdapter(MakePageInfiniteUpdateActivity.this, defaultTemplet,
						listView, 4, 2, 10);
				adapter.setListener(new InfiniteListener() {

					@Override
					public void makeYear(int position, String chlidTag, int length) {
						// Year and month both open the same date dialog, tagged with the page
						// position; the chosen date comes back through adapter.callbackDate.
						dateDialog.show(position);
					}

					@Override
					public void makeText(int position, String chlidTag, int length) {
						Intent intent = new Intent(MakePageInfiniteUpdateActivity.this,
								MakeTextActivity.class);
						intent.putExtra("length", length);
						intent.putExtra("dataType", "$t_3");
						// The page position is the request code, so onActivityResult can send the
						// edited text back to this page.
						startActivityForResult(intent, position);
					}

					@Override
					public void makeMonth(int position, String chlidTag, int length) {
						dateDialog.show(position);
					}

					@Override
					public void makeImage(int position, String chlidTag, int w, int h) {
						width = w;
						height = h;
						photoDialog.show(position);
					}

					@Override
					public void delete(int position) {
						// The page leaves the list at once. Only pages that came from the server
						// are also deleted remotely, by the sort of their first item.
						SharePage page = adapter.getData().remove(position);
						if (!page.isInsert()) {
							deleteItem(page.getItems().get(0).getSort());
						}
						adapter.notifyDataSetChanged();
					}
				});
				listView.setAdapter(adapter);
			}

			@Override
			protected List<ShareItem> parseResponse(String rawJsonData) throws Throwable {
				// The response is expected to be an object whose "list" array holds the items.
				JSONObject job = new JSONObject(rawJsonData);
				return new Gson().fromJson(job.getJSONArray("list").toString(),
						new TypeToken<List<ShareItem>>() {
						}.getType());
			}
		});

	}

	public void deleteItem(int sort) {
		Request.getInstance().deleteInvitationModel(this, sort, shareId,
				new BaseResponHandler<String>() {

					@Override
					public void onSuccess(String response) {
						showShortToast("删除成功");
					}

					@Override
					protected String parseResponse(String rawJsonData) throws Throwable {
						return rawJsonData;
					}
				});
	}

	/**
	 * 分享到哪里
	 * 
	 * @param s
	 */
	public void share(Share s) {
		// Without a share URL nothing is sent and the dialog stays open.
		if (TextUtils.isEmpty(s.getUrl())) {
			showShortToast("网络异常，请稍后再试");
		} else {

			// When no picture is set, the default drawable is written to LOGO_PATH once and that
			// path is reused after that.
			if (TextUtils.isEmpty(s.getSharePicture())) {
				String path = Constants.LOGO_PATH;
				if (!new File(path).exists()) {
					FileUtil.saveBitmap(
							BitmapFactory.decodeResource(this.getResources(), R.drawable.share_default),
							path, 50);
				}
				s.setSharePicture(path);
			}

			// Each branch records the share address and hands the share to the matching ShareUtil
			// call. WeixinShare gets 2 for share_pengyou and 1 for share_weixin.
			switch (shareTarget) {
				case R.id.share_weibo:
					s.setShareAddress(ShareType.weibo.toString());
					shareUtil.isWeiboShare(s);
					break;
				case R.id.share_qq:
					s.setShareAddress(ShareType.qq.toString());
					shareUtil.QQShare(s);
					break;
				case R.id.share_pengyou:
					s.setShareAddress(ShareType.weif.toString());
					shareUtil.WeixinShare(s, 2);
					break;
				case R.id.share_qzone:
					s.setShareAddress(ShareType.qzone.toString());
					shareUtil.ZoneShare(s);
					break;
				case R.id.share_weixin:
					s.setShareAddress(ShareType.weixin.toString());
					shareUtil.WeixinShare(s, 1);
					break;
			}
			shareDialog.cancel();
		}
	}

	/**
	 * 初始化dialog
	 */
	public void initDialog() {
		waitdialog = new WaitDialog(this);
		// The tag passed back is the page position given to dateDialog.show.
		dateDialog = new DateDialog(this, new DateDialog.onDateSelectListener() {

			@Override
			public void selectDate(String year, String month, int tag) {
				adapter.callbackDate(tag, year, month);
			}
		});

		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MakePageInfiniteUpdateActivity.this, SelectImageActivity.class);
				// A crop set by the caller of show, for example 600x600 for the share image, takes
				// precedence over the last template size.
				CliV c = photoDialog.getCrop();
				if (c == null) {
					c = new CliV(0, 0, width, height);
				}
				intent.putExtra("value", c);
				intent.putExtra("dataType", "$i_1");
				// Row 0 is the camera and maps to FROM_CAMERA. Row 1 is the album and maps to
				// FROM_PHOTO.
				if (position == 0) {
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				// The request id is the page position, or 999 for the share image.
				startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] {
				"拍照", "相册"
		}));

		shareDialog = new ShareDialog(this, new ShareDialog.share() {

			@Override
			public void share(Share s) {
			}

			@Override
			public void selectImage() {
				// Request id 999 sends the picked path to shareDialog rather than to the adapter.
				photoDialog.show(999, new CliV(0, 0, 600, 600));

			}
		});
	}

	/**
	 * 收集修改内容并提交
	 */
	public void upLoadValue() {
		// 模板还没到时没有可提交的内容
		if (adapter == null) {
			return;
		}
		// 上次提交中途失败时 position 没有归零，这次从头开始
		position = 0;
		inserts = new ArrayList<UploadPageItem>();
		updates = new ArrayList<ShareItem>();
		boolean isInsert = false;
		// The scan stops at the first inserted page. Edited items are collected only from the
		// pages before it, and in that case they are not used.
		for (int i = 0; i < adapter.getData().size(); i++) {
			if (adapter.getItem(i).isInsert()) {
				isInsert = true;
				break;
			} else {
				for (ShareItem item : adapter.getItem(i).getItems()) {
					if (item.isMake()) {
						updates.add(item);
					}
				}
			}
		}
		if (isInsert) {
			// Every item of every page is queued, with i + 1 as its page. For example, three pages
			// of two items give six entries numbered 1, 1, 2, 2, 3, 3.
			for (int i = 0; i < adapter.getData().size(); i++) {
				List<ShareItem> items = adapter.getItem(i).getItems();
				for (int j = 0; j < items.size(); j++) {
					inserts.add(new UploadPageItem(items.get(j).getParamId(), items.get(j)
							.getResourceUrl(), items.get(j).getFlag(), i + 1));
				}
			}
		}
		if (!isInsert) {
			// 没有修改内容时不提交
			if (!updates.isEmpty()) {
				// Starts the chain at index 0; each later request is sent from the previous one's
				// success callback.
				updateData(updates.get(position));
			}
		} else {
			// The existing share is removed first, and the full page set is then uploaded from
			// scratch.
			deleteShare();
		}
	}

	public void deleteShare() {

		Request.getInstance().deleteShare(this, shareId, new BaseResponHandler<String>() {
			@Override
			public void onSuccess(String response) {
				// Uploading starts only after the delete succeeds. An empty list cannot occur
				// here, because an inserted page always holds copied items.
				uploadFile(inserts.get(position));
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {

				return rawJsonData;
			}
		});
	}

	public void uploadFile(UploadPageItem data) {
		Request.getInstance().upLoadFile(this, data, shareId, new BaseResponHandler<String>() {
			@Override
			public void onSuccess(String response) {
				// One request at a time. With three inserts, the uploads go out at 0, 1 and 2; at
				// 2 the check 2 < 2 fails, so the counter resets and the chain finishes.
				if (position < inserts.size() - 1) {
					position++;
					uploadFile(inserts.get(position));
				} else {
					showLongToast("修改成功");
					position = 0;
					isLoadOk = true;
				}
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {

				return rawJsonData;
			}
		});
	}

	public void updateData(ShareItem data) {
		String typeName = "文字";
		// Any flag containing "i", such as "$i_1", is sent as an image; others, such as "$t_3", as
		// text.
		if (data.getFlag().contains("i")) {
			typeName = "图片";
		}
		Request.getInstance().uploadInvitationModel(this, typeName, data.getResourceUrl(),
				data.getResourceId(), new BaseResponHandler<String>() {
					@Override
					public void onSuccess(String response) {
						// Same chaining as uploadFile, but over the edited items only.
						if (position < updates.size() - 1) {
							position++;
							updateData(updates.get(position));
						} else {
							showLongToast("修改成功");
							position = 0;
							isLoadOk = true;
						}
					}

					@Override
					protected String parseResponse(String rawJsonData) throws Throwable {
						return rawJsonData;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A "content" extra comes from the text editor;
		// otherwise a "path" comes from the image picker.
		if (resultCode == RESULT_OK) {
			if (data.getStringExtra("content") != null) {
				// The request code is the page position, so the adapter knows which page to
				// update.
				adapter.callback(requestCode, data.getStringExtra("content"), data.getStringExtra("dataType"));
			} else {
				String path = data.getStringExtra("path");
				if (requestCode == 999) {
					shareDialog.setImage(path);
				} else {
					adapter.callback(requestCode, data.getStringExtra("path"),
							data.getStringExtra("dataType"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
