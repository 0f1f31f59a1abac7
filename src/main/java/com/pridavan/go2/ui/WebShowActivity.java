/*
 * Shows the page from the intent's url extra in a WebView, with a wait dialog while each page
 * loads. The pen button opens MakePageImagesActivity for the same work, passing on its name, id
 * and stars, and then closes this screen.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.WebViewUtil;

/**
 * 界面 网页作品
 */
@SuppressLint("NewApi")
@TargetApi(14)
public class WebShowActivity extends BaseActivity implements BaseInit {

	private WebView webView;
	private WaitDialog waitdialog;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		name = getIntent().getStringExtra("modelName");
		setAll(name, "返回", R.drawable.btn_pen);
		initViews();
		// fillData creates waitdialog before it starts the load, so onPageStarted never finds it
		// null.
		fillData();
	}

	@Override
	protected void onDestroy() {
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
		waitdialog = new WaitDialog(this);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onOptionItemClick(View v) {
		Intent i = new Intent(this, MakePageImagesActivity.class);
		i.putExtra("modelName", name);
		// Missing extras default to -1 for the id and 1 for the stars; finish() removes this page
		// from the back stack.
		i.putExtra("modelId", getIntent().getIntExtra("modelId", -1));
		i.putExtra("modelStars", getIntent().getIntExtra("modelStars", 1));
		startActivity(i);
		finish();
	}
}
