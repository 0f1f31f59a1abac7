/*
 * Builds an editable list of repeatable template pages for one model, uploads the edited values to
 * the server and then shares a link to the result. getTemplet loads the template: its first page
 * fills the list header and topImageItem, and its second page becomes the first list row and the
 * pattern that the add button copies. Edits go out through InfiniteListener to the date and photo
 * dialogs or MakeTextActivity. They come back through selectDate or onActivityResult into the
 * adapter, keyed by row position. Pressing share opens ShareDialog and starts upLoadValue, whose
 * uploadFile chain sets isLoadOk at its end. The share callback waits on that flag before
 * upShareValue fetches the link and share dispatches it to the chosen platform.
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

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.IconBean;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareType;
import com.pridavan.go2.bean.Templet;
import com.pridavan.go2.bean.TempletItem;
import com.pridavan.go2.bean.TempletPage;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletDataRespons;
import com.pridavan.go2.listener.InfiniteListener;
import com.pridavan.go2.ui.adapter.InfiniteAdapter;
import com.pridavan.go2.ui.widget.DateDialog;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MakePageInfiniteActivity extends BaseActivity implements
        BaseInit {
    private ListDialog photoDialog;
    /**
     * Model id from the "modelId" extra, -1 when absent; sent with the template request and with
     * upValue, and passed along through uploadFile.
     */
    private int id;
    private ListView listView;
    private InfiniteAdapter adapter;
    private ShareDialog shareDialog;
    private ImageView btnAdd;
    /**
     * Id returned by upValue for the current round; used by upLoadFile, upShareValue and
     * IconUtil.createShortCut.
     */
    private int shareId;
    /**
     * First item of the template's first page; upLoadValue uploads it under key 1.
     */
    private TempletItem topImageItem;
    /**
     * Lengths parsed from the year, month and text items of the template's second page and handed
     * to InfiniteAdapter.
     */
    private int yearLength;
    private int monthLength;
    private int textLength;
    private ImageView ivHead;
    private DateDialog dateDialog;
    private WaitDialog waitdialog;
    public ShareUtil shareUtil;
    /**
     * Holds the template's second page; the add button copies its item ids and flags into each new
     * row.
     */
    private List<TempletPage> defaultTemplet;
    /**
     * volatile so the polling thread in initDialog sees the writes made by the upload callbacks;
     * isLoadFailed ends that thread when a request of this round fails.
     */
    volatile boolean isLoadOk, isLoadFailed;
    /**
     * Items of the current upload round; every upLoadValue call rebuilds it.
     */
    private HashMap<Integer, UploadPageItem> data;
    /**
     * Cursor over data shared by the uploadFile chain; each successful upload advances it once.
     */
    private Iterator<Integer> iterator;
    private int modelStars;
    private String modelName;
    /**
     * Size of the image slot on the second page after scaling by scaleWidth; used as the default
     * crop for photo selection.
     */
    private int width;
    private int height;
    public int textCode;
    /**
     * Ratio of the stored screen width to the template width; turns template pixel sizes into
     * on-screen sizes.
     */
    private double scaleWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_page_infinite);
        setBackText("返回");
        setTitle("模板");
        setRightIcon(R.drawable.menu_item_share);
        id = getIntent().getIntExtra("modelId", -1);
        modelStars = getIntent().getIntExtra("modelStars", -1);
        modelName = getIntent().getStringExtra("modelName");
        // Order matters: attachEvents needs btnAdd from initViews, and fillData's callbacks use
        // listView and ivHead.
        initViews();
        attachEvents();
        fillData();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.makepage_infinite_listview);
        RelativeLayout RelTop = (RelativeLayout) View.inflate(this, R.layout.make_page_infinite_top,null);
        // The inflated header holds the top image and the add button and scrolls with the rows.
        listView.addHeaderView(RelTop);
        btnAdd = (ImageView) RelTop.findViewById(R.id.makepage_infinite_btn_add);
        ivHead = (ImageView) RelTop.findViewById(R.id.makepage_infinite_iv_top);
    }

    @Override
    public void attachEvents() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TempletItem> items = new ArrayList<TempletItem>();
                // Copies the ids, upload type and flag of the four pattern items but resets the
                // values to the same placeholders getTemplet writes, so a new row starts blank.
                // Relies on defaultTemplet and adapter, which are set only in getTemplet's success
                // callback.
                items.add(new TempletItem(defaultTemplet.get(0).getItems().get(0).getParamId(), defaultTemplet.get(0).getItems().get(0).getModelPageId(), defaultTemplet.get(0).getItems().get(0).getUploadType(), "2014", defaultTemplet.get(0).getItems().get(0).getFlag()));
                items.add(new TempletItem(defaultTemplet.get(0).getItems().get(1).getParamId(), defaultTemplet.get(0).getItems().get(1).getModelPageId(), defaultTemplet.get(0).getItems().get(1).getUploadType(), "12", defaultTemplet.get(0).getItems().get(1).getFlag()));
                items.add(new TempletItem(defaultTemplet.get(0).getItems().get(2).getParamId(), defaultTemplet.get(0).getItems().get(2).getModelPageId(), defaultTemplet.get(0).getItems().get(2).getUploadType(), "哈哈", defaultTemplet.get(0).getItems().get(2).getFlag()));
                items.add(new TempletItem(defaultTemplet.get(0).getItems().get(3).getParamId(), defaultTemplet.get(0).getItems().get(3).getModelPageId(), defaultTemplet.get(0).getItems().get(3).getUploadType(), null, defaultTemplet.get(0).getItems().get(3).getFlag()));
                TempletPage page = new TempletPage(defaultTemplet.get(0).getPage_no(), null, items);
                // New rows go to the top, so existing rows shift down by one position.
                adapter.getData().add(0, page);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onOptionItemClick(View v) {
        showLongToast("要分享啦");
        shareDialog.show();
        // The upload runs while the share dialog is open; the dialog's share callback waits for it
        // to finish.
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
        // getTemplet returns before its response arrives, so initDialog creates the dialogs before
        // the adapter exists; the adapter's listeners use them only later.
        getTemplet();
        initDialog();
    }


    public void getTemplet() {
        Request.getInstance().findTempletData(this, id,
                new TempletDataRespons() {
                    @SuppressLint({ "UseSparseArrays", "NewApi" })
                    @Override
                    public void onSuccess(Templet<TempletPage> response) {
                        List<TempletPage> templet = new ArrayList<TempletPage>();
                        // E.g. a stored width of 1080 and a template width of 540 give 2, so a
                        // 300-pixel item becomes 600 on screen.
                        scaleWidth = SharedPreferencesUtil.getWidth() / response.getTemplet_width();
                        List<TempletPage> pages = response.getPages();
                        // Page 0 is not a list row: its first item is kept for the upload and its
                        // image fills the header.
                        topImageItem = pages.get(0).getItems().get(0);
                        ImageLoader.getInstance().loadImage(pages.get(0).getImg(), new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                ivHead.setImageBitmap(loadedImage);
                                // Header height is the bitmap height times scaleWidth, keeping the
                                // image's proportions at screen width.
                                ivHead.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(loadedImage.getHeight() * scaleWidth)));
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
                        // Page 1 is read as four items in order: year, month, text and image.
                        List<TempletItem> items = pages.get(1).getItems();
                        width = (int) (items.get(3).getParamWidth() * scaleWidth);
                        height = (int) (items.get(3).getParamHeight() * scaleWidth);
                        // The first three items carry their lengths as integer strings in
                        // resourceUrl, and parseInt throws on any other text. Once read, the
                        // values are replaced with the placeholders a fresh row shows.
                        yearLength = Integer.parseInt(items.get(0).getResourceUrl());
                        monthLength = Integer.parseInt(items.get(1).getResourceUrl());
                        textLength = Integer.parseInt(items.get(2).getResourceUrl());
                        items.get(0).setResourceUrl("2014");
                        items.get(1).setResourceUrl("12");
                        items.get(2).setResourceUrl("哈哈");
                        items.get(3).setResourceUrl(null);
                        // Only page 1 goes into the list. defaultTemplet is a separate list
                        // holding the same page object, so removing rows from the adapter's list
                        // leaves the pattern in place.
                        templet.add(pages.get(1));
                        defaultTemplet = new ArrayList<TempletPage>(templet);
                        adapter = new InfiniteAdapter(MakePageInfiniteActivity.this, templet, listView, width, height, yearLength, monthLength, textLength);
                        adapter.setListener(new InfiniteListener() {
                            @Override
                            public void makeYear(int position, String chlidTag, int length) {
                                // Year and month open the same date dialog with the row position,
                                // and selectDate returns that position as tag to
                                // adapter.callbackDate.
                                dateDialog.show(position);
                            }
                            @Override
                            public void makeText(int position, String chlidTag, int length) {
                                Intent intent = new Intent(MakePageInfiniteActivity.this, MakeTextActivity.class);
                                intent.putExtra("length", length);
                                intent.putExtra("dataType", chlidTag);
                                // The row position is the request code, so onActivityResult can
                                // route the returned text to that row.
                                startActivityForResult(intent, position);
                            }
                            @Override
                            public void makeMonth(int position, String chlidTag, int length) {
                                dateDialog.show(position);
                            }
                            @Override
                            public void makeImage(int position, String chlidTag, int w, int h) {
                                // The position goes to photoDialog, whose getRequestId supplies
                                // the request code once an image source is picked.
                                photoDialog.show(position);
                            }

                            @Override
                            public void delete(int position) {
                                adapter.getData().remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                });
    }

    public void share(Share s) {
        // An empty url means no link came back; nothing is shared and the dialog stays open.
        if(TextUtils.isEmpty(s.getUrl())){
            showShortToast("网络异常，请稍后再试");
        }else{
            if(TextUtils.isEmpty(s.getSharePicture())){
                String path = Constants.LOGO_PATH;
                // When the share has no picture, the bundled default image is written to LOGO_PATH
                // at quality 50 once and reused afterwards.
                if(!new File(path).exists()){
                    FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_default), path, 50);
                }
                s.setSharePicture(path);
            }
            // ShareType.valueOf throws IllegalArgumentException when the address is not an enum
            // constant name. weif and weixin both go through WeixinShare and differ only in the
            // second argument, 2 or 1.
            switch (ShareType.valueOf(s.getShareAddress())) {
                case weibo:
                    s.setShareAddress(ShareType.weibo.toString());
                    shareUtil.isWeiboShare(s);
                    break;
                case qq:
                    s.setShareAddress(ShareType.qq.toString());
                    shareUtil.QQShare(s);
                    break;
                case weif:
                    s.setShareAddress(ShareType.weif.toString());
                    shareUtil.WeixinShare(s, 2);
                    break;
                case qzone:
                    s.setShareAddress(ShareType.qzone.toString());
                    shareUtil.ZoneShare(s);
                    break;
                case weixin:
                    s.setShareAddress(ShareType.weixin.toString());
                    shareUtil.WeixinShare(s, 1);
                    break;

                default:
                    break;
            }
            // The dialog is cancelled only after a link exists.
            shareDialog.cancel();
        }
    }

    public void initDialog() {
        waitdialog = new WaitDialog(MakePageInfiniteActivity.this);
        dateDialog = new DateDialog(this, new DateDialog.onDateSelectListener(){
            @Override
            public void selectDate(String year, String month,int tag) {
                adapter.callbackDate(tag, year, month);
            }
        });
        photoDialog = new ListDialog(MakePageInfiniteActivity.this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long rowId) {
                        Intent intent = new Intent(MakePageInfiniteActivity.this,SelectImageActivity.class);
                        CliV crop = photoDialog.getCrop();
                        // When the dialog was shown without a crop, the scaled image slot from
                        // getTemplet is used.
                        if(crop == null){
                            crop = new CliV(0, 0, width, height);
                        }
                        intent.putExtra("value", crop);
                        intent.putExtra("dataType", "$i_1");
                        // The first entry ("拍照") sends FROM_CAMERA, the other sends FROM_PHOTO.
                        if(position == 0){
                            intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
                        }else {
                            intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
                        }
                        startActivityForResult(intent, photoDialog.getRequestId());
                        photoDialog.cancel();
                    }
                },
                new ArrayAdapter<>(this, R.layout.listdialog_item,
                        new String[] { "拍照", "相册" }));
        shareDialog = new ShareDialog(this, new ShareDialog.share() {
            @Override
            public void share(final Share s) {
                // isLoadOk becomes true only when the last upload of the current round succeeds.
                if(MakePageInfiniteActivity.this.isLoadOk){
                    upShareValue(s, shareId);
                }else{
                    // wait for the uploads to finish before sharing
                    new Thread(){
                        public void run() {
                            // Polls every 500 ms off the main thread; a failed round ends the wait
                            // and drops the share. upShareValue is posted back to the main thread
                            // because it shows and dismisses the wait dialog.
                            while(!MakePageInfiniteActivity.this.isLoadOk && !isLoadFailed){
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (isLoadFailed) {
                                return;
                            }
                            MyApplication.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    upShareValue(s, shareId);
                                }
                            });
                        };
                    }.start();
                }
            }
            @Override
            public void selectImage() {
                // Request id 999 routes the chosen image to shareDialog.setImage in
                // onActivityResult, with a fixed 600 by 600 crop.
                photoDialog.show(999, new CliV(0, 0, 600, 600));
            }
        });
    }

    /**
     * Builds this round's upload map and asks the server for a shareId; the items are then sent
     * from upValue's success callback.
     */
    public void upLoadValue(){
        // 每次提交都重新上传，分享要等这一轮传完
        isLoadOk = false;
        isLoadFailed = false;
        Random random = new Random();
        data = new HashMap<Integer,UploadPageItem>();
        // The top item always sits under key 1 with type "文字", so data is never empty and the
        // first iterator.next() in onSuccess has an entry.
        data.put(1, new UploadPageItem(topImageItem.getModelPageId(), topImageItem.getParamId(), "文字", topImageItem.getResourceUrl(), topImageItem.getFlag(), 0));
        for (int i = 0; i < adapter.getData().size(); i++) {
            List<TempletItem> items = adapter.getData().get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                // Row items get random keys, and HashMap iteration then sends them in no set
                // order. Each item carries its row index plus one.
                data.put(random.nextInt(), new UploadPageItem(adapter.getData().get(i).getPage_no(), items.get(j).getParamId(), items.get(j).getUploadType(), items.get(j).getResourceUrl(), items.get(j).getFlag(), i+1, 0));
            }
        }
        Request.getInstance().upValue(this, id, modelStars, new BaseResponHandler<Integer>(){
            @Override
            public void onSuccess(Integer response) {
                shareId = response;
                iterator = data.keySet().iterator();
                // last is "yes" only when this first entry is the only one.
                int key = iterator.next();
                uploadFile(id,
                        data.get(key),
                        iterator.hasNext() ? "no" : "yes", response);
            }
            @Override
            public void onFailure(String message) {
                // Setting isLoadFailed ends any share waiting in initDialog's polling thread.
                isLoadFailed = true;
            }
            @Override
            protected Integer parseResponse(String rawJsonData)
                    throws Throwable {
                // The body is read as a bare integer; any other text makes parseInt throw.
                return Integer.parseInt(rawJsonData);
            }
        });
    }

    public void upShareValue(final Share s,final int shareId){
        // The dialog's image path replaces any picture already set on s.
        s.setSharePicture(shareDialog.getPath());
        Request.getInstance().upShareValue(this, shareId , s, new BaseResponHandler<String>() {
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
                s.setUrl(response);
                share(s);
                // After dispatching, a shortcut is created from the shareId, model name, LOGO_PATH
                // image and returned link, opening WebModelActivity.
                IconUtil.createShortCut(MakePageInfiniteActivity.this,
                        new IconBean(shareId, modelName, Constants.LOGO_PATH,WebModelActivity.class, response));
            }
            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                // Drops the first and last characters and turns commas into "="; e.g. the body
                // "x,y" with its quotes becomes x=y.
                return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
            }
        });
    }

    /**
     * Sends one item, then continues from its success callback; id is only passed along. With
     * three entries: upValue's success sends the first with "no", that success sends the second
     * with "no", the third goes with "yes", and its success sets isLoadOk.
     */
    public void uploadFile(final int id, UploadPageItem data,final String last, final int shareId){
        Request.getInstance().upLoadFile(MakePageInfiniteActivity.this, data, shareId,new BaseResponHandler<String>(){
            @Override
            public void onSuccess(String response) {
                // Each upload starts only after the previous one succeeds. If one fails, the chain
                // stops and isLoadFailed ends a pending share's wait.
                if(last.equals("no")){
                    int key = iterator.next();
                    uploadFile(id,
                            MakePageInfiniteActivity.this.data.get(key),
                            iterator.hasNext() ? "no" : "yes", shareId);
                }else {
                    MakePageInfiniteActivity.this.isLoadOk = true;
                }
            }

            @Override
            public void onFailure(String message) {
                isLoadFailed = true;
            }

            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                return rawJsonData;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // MakeTextActivity results carry content and go to the row named by requestCode; image
            // results carry path instead.
            if(data.getStringExtra("content") != null){
                adapter.callback(requestCode, data.getStringExtra("content"), data.getStringExtra("dataType"));
            }else {
                String path = data.getStringExtra("path");
                // 999 marks the share dialog's own picture; any other code is a row position.
                if(requestCode == 999){
                    shareDialog.setImage(path);
                }else{
                    adapter.callback(requestCode, data.getStringExtra("path"), data.getStringExtra("dataType"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
