/*
 * Birthday greeting template shown in a WebView. The page is loaded with the user's name and photo
 * as query parameters. When the page calls the listener.onShare JavaScript method, the string it
 * passes becomes the content of the template's single upload item and the share dialog opens.
 * Picking a share target runs a chain of success callbacks: upLoadValue gets a share id,
 * uploadFile sends the item, and upShareValue fetches the link, which share hands to ShareUtil
 * before a desktop shortcut is created. The share dialog can also swap its picture through
 * photoDialog using request code 999.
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

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.IconBean;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.Templet;
import com.pridavan.go2.bean.TempletItem;
import com.pridavan.go2.bean.TempletPage;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.http.NoDataRespons;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletDataRespons;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.pridavan.go2.utils.WebViewUtil;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
@TargetApi(14)

/**
 * 生日祝福模板
 *
 */
public class BirthdayActivity extends BaseActivity implements BaseInit {
    private WebView webView;
    private ShareDialog shareDialog;
    public ShareUtil  shareUtil;
    private UploadPageItem data;
    private int modelId;
    private String modelName;
    private ListDialog photoDialog;
    private WaitDialog waitdialog;
    boolean isLoadOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // -1 when the intent carries no modelId.
        modelId = getIntent().getIntExtra("modelId", -1);
        modelName = getIntent().getStringExtra("modelName");
        setTitle(modelName);
        setBackText("返回");
        shareUtil = new ShareUtil(this,new ShareUtil.WeixinMessage() {
            @Override
            public void onMessage(String msg) {
                ToastUtil.showShort(msg);
            }
        });
        // initDialog runs after fillData has started loading the page. This works because the
        // WebViewClient callbacks that use waitdialog arrive on the main thread only after
        // onCreate returns.
        initViews();
        attachEvents();
        fillData();
        getTemplet();
        initDialog();
    }



    public void getTemplet() {
        Request.getInstance().findTempletData(BirthdayActivity.this, modelId,
                new TempletDataRespons() {

                    @Override
                    public void onSuccess(Templet<TempletPage> response) {
                        // Only the first item of the first page is used. data stays null until
                        // this response arrives, and onShare checks for that.
                        TempletItem i = response.getPages().get(0).getItems().get(0);
                        data = new UploadPageItem(i.getParamId(),i.getFlag(),i.getUploadType());
                    }
                });
    }

    public void initDialog(){
        waitdialog = new WaitDialog(this);
        photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(BirthdayActivity.this,
                        SelectImageActivity.class);
                intent.putExtra("value", photoDialog.getCrop());
                if(position == 0){
                    intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
                }else{
                    intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
                }
                startActivityForResult(intent, photoDialog.getRequestId());
                photoDialog.cancel();
            }
        }, new ArrayAdapter<String>(this, R.layout.listdialog_item,
                new String[]{"拍照", "相册"}));

        shareDialog = new ShareDialog(this, new ShareDialog.share() {

            @Override
            public void share(final Share s) {
                // Every share choice starts a new upload round with a new share id.
                upLoadValue(s);
            }

            @Override
            public void selectImage() {
                // Opens the photo picker with request code 999 and a 600 by 600 crop; the chosen
                // path comes back through onActivityResult.
                photoDialog.show(999, new CliV(0,0,600,600));
            }
        });
    }

    public void upLoadValue(final Share s) {
        // modelStars is read from the intent when the call is made, and is -1 if absent.
        Request.getInstance().upValue(this, modelId, getIntent().getIntExtra("modelStars", -1),
                new BaseResponHandler<Integer>() {

                    @Override
                    public void onSuccess(Integer response) {
                        // The parsed share id is passed down the chain to the file upload and the
                        // share request.
                        uploadFile(data, response,s);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData) throws Throwable {
                        return Integer.parseInt(rawJsonData);
                    }
                });
    }

    public void uploadFile(final UploadPageItem data, final int shareId,final Share s) {
        Request.getInstance().upLoadFile(this, data, shareId,
                new NoDataRespons() {

                    @Override
                    public void onSuccess(String response) {
                        // The share request starts only after the single file has been uploaded.
                        upShareValue(s, shareId);
                    }

                });

    }

    public void upShareValue(final Share s, final int shareId) {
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
                        // The same response link is used for sharing and for the shortcut.
                        s.setUrl(response);
                        share(s);
                        IconUtil.createShortCut(BirthdayActivity.this, new IconBean(shareId, modelName,s.getSharePicture(),
                                WebModelActivity.class, response));
                    }

                    @Override
                    protected String parseResponse(String rawJsonData)
                            throws Throwable {
                        // Drops the first and last characters and replaces commas with '=', so
                        // "x,y" with its quotes becomes x=y.
                        return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
                    }
                });
    }

    /**
     * With an empty url the dialog stays open and the user is asked to try again.
     */
    public void share(final Share s) {
        if(TextUtils.isEmpty(s.getUrl())){
            showShortToast("网络异常，请稍后再试");
        }else {
            shareUtil.share(s);
            shareDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, so it is released together
        // with the activity.
        webView.loadUrl("");
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    @Override
    public void initViews() {
        webView = WebViewUtil.initWebView(this,false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView; returning true tells WebView the load has been
                // handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url,favicon);
                // The wait dialog covers each page load and is dismissed in onPageFinished.
                waitdialog.show(1);
            }

            // 页面加载完成调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                waitdialog.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // android_3.0之后才注册js接口
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {


            // 供页面调用的js接口类
            webView.addJavascriptInterface(new JavascriptInterface(),
                    "listener");
        }
    }


    @Override
    public void attachEvents() {

    }

    @Override
    public void fillData() {
        UserBean ub = SharedPreferencesUtil.getUser();
        // The url extra gets URI-encoded commenterName and commenterPhoto parameters. They are
        // joined with '?', so the url is expected to carry no query of its own.
        webView.loadUrl(getIntent().getStringExtra("url") + "?commenterName=" + Uri.encode(ub.getUserName()) + "&commenterPhoto=" + Uri.encode(ub.getUserPhotoUrl()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result, whatever the request code, replaces the share dialog's picture
        // with the returned path.
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            shareDialog.setImage(path);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("JavascriptInterface")
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void onShare(final String date) {
            // JavaScript calls arrive on a WebView worker thread, so the update is posted to
            // MyApplication.handler instead of running here.
            MyApplication.handler.post(new Runnable() {

                @Override
                public void run() {
                    LogUtil.i("date",date);
                    // 模板还没取到（或没取到）时没有可上传的项
                    if (data == null) {
                        return;
                    }
                    // The string from the page becomes the upload content; each call overwrites
                    // the previous one.
                    data.setContent(date);
                    shareDialog.show();
                }
            });
        }
    }

}
