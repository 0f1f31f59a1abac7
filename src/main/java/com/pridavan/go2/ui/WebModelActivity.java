/*
 * Shows a shared work page in a WebView and lets the user share it again. onCreate reads the work
 * name, the share id and the URL from the intent, turns each comma in the URL into "=", and then
 * sets up the views, the page load and the dialogs. The options button opens the share dialog.
 * Sharing posts the share values to get a share URL, and picking an image there opens the photo
 * picker with request code 999, whose result becomes the share picture.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.pridavan.go2.utils.WebViewUtil;

/**
 * 界面 网页作品
 */
@SuppressLint("NewApi")
@TargetApi(14)
public class WebModelActivity extends BaseActivity implements BaseInit {

	private WebView webView;
	private ListDialog photoDialog;
	private WaitDialog waitdialog;
	private ShareDialog shareDialog;

	public ShareUtil shareUtil;
	private String url;
	private int shareId;
	boolean isLoadOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		setAll(getIntent().getStringExtra("modelName"), "返回",
				R.drawable.menu_item_share);
		// -1 when the intent carries no share id.
		shareId = getIntent().getIntExtra("shareId", -1);
		url = getIntent().getStringExtra("url");
		url = url != null ? url.replace(",", "=") : url;
		shareUtil = new ShareUtil(this, new ShareUtil.WeixinMessage() {

			@Override
			public void onMessage(String weixinCode) {
				ToastUtil.showShort(weixinCode);
			}
		});
		initViews();
		attachEvents();
		fillData();
		// Dialogs are built last, but the page load in fillData calls onPageStarted, which uses
		// waitdialog; the load runs asynchronously, so it is in place by then.
		initDialog();
	}

	/**
	 * 激活选择图片方式
	 */
	public void initDialog() {
		waitdialog = new WaitDialog(this);
		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(WebModelActivity.this,
						SelectImageActivity.class);
				i.putExtra("value", photoDialog.getCrop());
				if (position == 0) {
					i.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					i.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				startActivityForResult(i, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item,
				new String[] { "拍照", "相册" }));

		shareDialog = new ShareDialog(this, new ShareDialog.share() {

			@Override
			public void share(Share s) {
				upShareValue(s, shareId);
			}

			@Override
			public void selectImage() {
				// Request code 999 with a 600 by 600 crop; onActivityResult applies the result to
				// the share dialog's image whatever the code.
				photoDialog.show(999, new CliV(0.0F, 0.0F, 600.0F, 600.0F));
			}
		});
	}

	public void upShareValue(final Share s, int shareId) {
		Request.getInstance().upShareValue(this, shareId, s,
				new BaseResponHandler<String>() {

					@Override
					public void onStart() {
						waitdialog.show(1);
						super.onStart();
					}

					@Override
					public void onFinish() {
						waitdialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onSuccess(String response) {
						s.setUrl(response);
						share(s);
					}

					@Override
					protected String parseResponse(String rawJsonData)
							throws Throwable {
						// Strips the surrounding JSON quotes and turns each comma into "=", in the
						// same way as the url extra in onCreate.
						return rawJsonData.substring(1,
								rawJsonData.length() - 1).replace(",", "=");
					}
				});
	}

	public void share(final Share s) {
		if (TextUtils.isEmpty(s.getUrl())) {
			showShortToast("网络异常，请稍后再试");
		} else {
			shareUtil.share(s);
			shareDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the page and stops any load before destroy() releases the WebView.
		webView.loadUrl("");
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initViews() {
		webView = WebViewUtil.initWebView(this, false);
		webView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading()实现拦截url请求
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each link inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				waitdialog.show(1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				waitdialog.dismiss();
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void attachEvents() {
	}

	@Override
	public void fillData() {
		UserBean ub = SharedPreferencesUtil.getUser();
		// The logged URL carries the raw values, while the loaded URL below URL-encodes each one.
		// The values are joined with "&", so url is expected to already hold a query string.
		LogUtil.i("info", url + "&commenterName=" + ub.getUserName()
				+ "&commenterPhoto=" + ub.getUserPhotoUrl() + "&openid="
				+ SharedPreferencesUtil.get("open_id"));
		webView.loadUrl(url + "&commenterName=" + Uri.encode(ub.getUserName())
				+ "&commenterPhoto=" + Uri.encode(ub.getUserPhotoUrl()) + "&openid="
				+ Uri.encode(SharedPreferencesUtil.get("open_id")));
	}

	@Override
	public void onOptionItemClick(View v) {
		shareDialog.show();
	}

	/**
	 * 图片选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks leave the share picture unchanged.
		if (resultCode == RESULT_OK) {
			// Reads the picked image path from the result intent; the share dialog shows it as the
			// picture to share.
			String path = data.getStringExtra("path");

			shareDialog.setImage(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
