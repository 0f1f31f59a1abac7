/*
 * Hosts a web game in a WebView and lets the player share it. fillData loads the game URL from the
 * intent, with the stored user's name and photo appended. Pages report scores through the
 * "gameApi" JavaScript bridge, which first checks that the current page is on the start URL's
 * host. Sharing takes two network steps: upLoadValue gets an id for this model and star value,
 * then upShareValue turns that id into a share URL, passes it to ShareUtil and adds a home-screen
 * shortcut. The photo list dialog returns a picked image to the share dialog through
 * onActivityResult.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.pridavan.go2.bean.IconBean;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.NoDataRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.pridavan.go2.utils.WebViewUtil;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressLint("NewApi")
public class GameActivity extends BaseActivity implements BaseInit {
	private WebView webView;
	/**
	 * Written in onPageStarted on the main thread and read by isGamePage during JavaScript bridge
	 * calls, which WebView runs on a separate thread; volatile makes the latest URL visible there.
	 */
	private volatile String pageUrl;
	private int modelId;
	private String modelName;
	private WaitDialog waitdialog;
	private ListDialog photoDialog;
	private ShareDialog shareDialog;
	public ShareUtil shareUtil;
	
	/**
	 * Read once when the activity object is built, so fillData and requestScore never see later
	 * changes to the stored user.
	 */
	UserBean ub = SharedPreferencesUtil.getUser();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		modelId = getIntent().getIntExtra("modelId", -1);
		modelName = getIntent().getStringExtra("modelName");
		setAll(modelName, "返回",R.drawable.menu_item_share);
		
		// initViews must run before fillData, because fillData loads into the WebView that
		// initViews creates; initDialog builds waitdialog, which the page start and finish
		// callbacks show and dismiss.
		initViews();
		attachEvents();
		fillData();
		initDialog();
	}

	
	public void initDialog() {
		waitdialog = new WaitDialog(this);
		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// Row 0 opens the camera and any other row the gallery; the crop settings and the
				// request id given to photoDialog.show go with the request, and the chosen path
				// comes back in onActivityResult.
				Intent intent = new Intent(GameActivity.this,
						SelectImageActivity.class);
				intent.putExtra("value", photoDialog.getCrop());
				if (index == 0) {
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				startActivityForResult(intent, photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item,new String[] { "拍照", "相册" }));
		
		shareDialog = new ShareDialog(this, new ShareDialog.share() {

			@Override
			public void share(Share shareData) {
				upLoadValue(shareData);
			}

			@Override
			public void selectImage() {
				// Request id 999 is not checked in onActivityResult, which takes any successful
				// result as the share image.
				photoDialog.show(999,new CliV(0, 0, 600, 600));
			}
		});
	}
	
	
	/**
	 * 上传分享值
	 */
	public void upLoadValue(final Share shareData) {
		// The star count comes from the "modelStars" extra, or -1 when it is absent; the response
		// body is parsed as a plain integer id and passed to upShareValue.
		Request.getInstance().upValue(this,modelId,getIntent().getIntExtra("modelStars", -1),new BaseResponHandler<Integer>() {
			@Override
			public void onSuccess(Integer id) {
				upShareValue(shareData,id);
			}

			@Override
			protected Integer parseResponse(String rawJsonData)
					throws Throwable {
				return Integer.parseInt(rawJsonData);
			}

		});
	}
	
	@Override
	public void onOptionItemClick(View v) {
		shareDialog.show();
	}
	
	public void upShareValue(final Share shareData,final int shareid){
		Request.getInstance().upShareValue(this, shareid, shareData, new BaseResponHandler<String>() {
			public void onStart() {
				waitdialog.show(1);
				super.onStart();
			}
			
			public void onFinish() {
				waitdialog.dismiss();
				super.onFinish();
			}
			
			@Override
			public void onSuccess(final String url) {
				shareData.setUrl(url);
				share(shareData);
				// The shortcut is built from the share id, the model name, the share picture and
				// the returned URL, and it opens WebModelActivity.
				IconUtil.createShortCut(GameActivity.this,new IconBean(shareid, modelName, shareData.getSharePicture(), WebModelActivity.class, url));
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				// Drops the first and last characters and turns every comma into "=", so a body of
				// "\"a,b\"" gives a=b; a body shorter than two characters makes substring throw.
				return rawJsonData.substring(1, rawJsonData.length()-1).replace(",", "=");
			}

		});
	}
	
	public void share(Share shareData){
		// With no URL only the toast is shown, and the share dialog stays open so the user can try
		// again.
		if(TextUtils.isEmpty(shareData.getUrl())){
			showShortToast("网络异常，请稍后再试");
		}else{
			shareUtil.share(shareData);
			shareDialog.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		webView.loadUrl("");
		// The WebView is stopped and destroyed before super.onDestroy, so it does not outlive the
		// activity.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
	
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
	@Override
	public void initViews() {
		shareUtil=new ShareUtil(this, new ShareUtil.WeixinMessage() {
			@Override
			public void onMessage(String str) {
				ToastUtil.showShort(str);
			}
		});
		
		
		webView = WebViewUtil.initWebView(this, false);
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this same WebView instead of going to another app;
				// returning true marks the link as handled.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
				waitdialog.show(1);
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				waitdialog.dismiss();
			};
			
		});
		webView.setWebChromeClient(new WebChromeClient());
		// The bridge is added only when the SDK is newer than Honeycomb; on older devices the page
		// has no "gameApi" object.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.addJavascriptInterface(new JavascriptInterface(), "gameApi");
		}
	}


	@Override
	public void attachEvents() {
	}

	@Override
	public void fillData() {
		// The query is appended with "?", so the intent URL is expected to have no query of its
		// own; Uri.encode escapes the values, so a name "A B" becomes "A%20B".
		webView.loadUrl(getIntent().getStringExtra("url")+"?commenterName="+Uri.encode(ub.getUserName())+"&commenterPhoto="+Uri.encode(ub.getUserPhotoUrl()));
	}

	private boolean isGamePage() {
		String startUrl = getIntent().getStringExtra("url");
		String current = pageUrl;
		if (startUrl == null || current == null) {
			return false;
		}
		// Only the hosts are compared, ignoring case, so any path on the start URL's host counts;
		// a missing URL or host on either side gives false.
		String host = Uri.parse(startUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
	}

	@SuppressLint("JavascriptInterface")
	public class JavascriptInterface{
		@android.webkit.JavascriptInterface
		public void gameResult(int score) {
			if (!isGamePage()) {
				return;
			}
			// Passing 0 as openId makes requestScore use the stored open id and the stored user's
			// name and photo.
			requestScore(score, 0, null, null);
		}
		
		@android.webkit.JavascriptInterface
		public void gameResult(int score,int openId,String userName,String userPhoto) {
			if (!isGamePage()) {
				return;
			}
			requestScore(score, openId, userName, userPhoto);
		}
	}
	
	
	boolean isLoadOk;
	
	public void requestScore(final int score,int openId,String userName,String userPhoto){
		// An openId of 0 means the page supplied no player of its own, so the name and photo
		// passed with it are replaced as well; any other openId is sent with its values unchanged.
		if(openId==0){
			openId=Integer.parseInt(SharedPreferencesUtil.get("open_id"));
			userName=ub.getUserName();
			userPhoto=ub.getUserPhotoUrl();
		}
		
		
		Request.getInstance().gameResult(this, modelId, openId, userName, userPhoto, score,new NoDataRespons() {
			
			@Override
			public void onSuccess(String value) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// requestCode is not checked; any OK result must carry a "path" extra, which becomes
			// the share dialog's image.
			String path=data.getStringExtra("path");
			shareDialog.setImage(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
