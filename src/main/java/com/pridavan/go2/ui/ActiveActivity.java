/*
 * Activity sign-up form: the user enters a title, an introduction, a deadline, option checkboxes
 * and a head count, may pick a cover image, and the result is uploaded and shared. getTemplet
 * fills data with one UploadPageItem per template flag. findViewData validates the form, copies
 * the values into those items, shows the share dialog and starts upLoadValue. upLoadValue gets a
 * share id, and uploadFile then sends the items one at a time through the shared iterator. After
 * the last item it sets isLoadOk, which lets upShareValue fetch the link, share it and create a
 * shortcut.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletDataRespons;
import com.pridavan.go2.listener.DateListener;
import com.pridavan.go2.ui.widget.DateWindow;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.CheckUtil;
import com.pridavan.go2.utils.DateUtil;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.IconUtil;
import com.pridavan.go2.utils.LogUtil;
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 活动报名
 *
 */
public class ActiveActivity extends BaseToolActivity {
    private LinearLayout linCheckGroup;
    private TextView tvTime;
    private EditText etTitle, etContent, etManCount;
    private DateWindow dateWindow;
    /**
     * Upload items keyed by template flag. findViewData writes into the title, content, date,
     * option, manCount and main entries, so getTemplet must have created those keys before the
     * form is submitted.
     */
    private HashMap<String, UploadPageItem> data = new HashMap<String, UploadPageItem>();
    /** 模板的封面项：没有封面时只从 data 中拿掉，之后选了封面再放回 */
    private UploadPageItem main;
    private WaitDialog waitdialog;
    private ShareDialog shareDialog;
    /**
     * The last successful uploadFile sets this and the share polling thread reads it. It is
     * cleared again once a share link arrives, so every share needs a fresh upload round.
     */
    boolean isLoadOk;
    /**
     * Id returned by upValue; every file upload and the share request are sent with it.
     */
    private int shareId;
    /**
     * Cancelling the wait dialog clears this, which ends the polling thread. findViewData and the
     * cancelled branch set it back to true.
     */
    private boolean isContinue = true;
    /**
     * Cursor over data's keys that the upload chain shares. upLoadValue replaces it to restart
     * from the first key, and each successful uploadFile advances it.
     */
    private Iterator<String> iterator;

    @Override
    public View initContentView() {
        return View.inflate(this, R.layout.active, null);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTime = $t(R.id.active_tv_time);
        linCheckGroup = (LinearLayout) $(R.id.active_checkGroup);
        etTitle = $e(R.id.active_et_title);
        etContent = $e(R.id.active_et_content);
        etManCount = $e(R.id.active_et_count);
        // Both callbacks write the picked date into tvTime, which findViewData later reads as the
        // deadline.
        dateWindow = new DateWindow(this, view, new DateListener() {

            @Override
            public void onSelect(String date) {
                tvTime.setText(date);
            }

            @Override
            public void onFinish(String date) {
                tvTime.setText(date);
            }
        });
    }

    @Override
    public void attachEvents() {
        super.attachEvents();
        tvTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Text without a '-' (such as the placeholder that findViewData checks for) opens
                // the picker at today's date. Once a date is shown, the picker reopens at that
                // date.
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
        // Checks run in this order: title, introduction, deadline, head count. The first failure
        // shows a toast and nothing is uploaded.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showLongToast("标题不能为空");
        } else {
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showLongToast("介绍不能为空");
            } else {
                String date = tvTime.getText().toString();
                // If tvTime still holds the placeholder text, no deadline was picked.
                if (!"截止报名时间".equals(date)) {
                    StringBuilder option = new StringBuilder();
                    // Joins the texts of the checked boxes with commas. Every child of
                    // linCheckGroup is cast to CheckBox.
                    for (int i = 0; i < linCheckGroup.getChildCount(); i++) {
                        CheckBox box = (CheckBox) linCheckGroup.getChildAt(i);
                        if (box.isChecked()) {
                            option.append(box.getText());
                            option.append(",");
                        }
                    }
                    // Drops the trailing comma, so A,B, becomes A,B. With nothing checked the
                    // string stays empty.
                    if (option.toString().contains(",")) {
                        option.deleteCharAt(option.length() - 1);
                    }
                    String count = etManCount.getText().toString();
                    if (TextUtils.isEmpty(count) || !CheckUtil.isNumeric(count)) {
                        showLongToast("请正确填写人数");
                    } else {
                        // With a cover chosen, the saved main item is put back and given the image
                        // path. Without one it is removed, so no cover upload happens.
                        if (!TextUtils.isEmpty(mainPath)) {
                            data.put("main", main);
                            data.get("main").setContent(mainPath);
                        } else {
                            data.remove("main");
                        }
                        data.get("title").setContent(title);
                        data.get("content").setContent(content);
                        data.get("date").setContent(date);
                        data.get("option").setContent(option.toString());
                        data.get("option").setContent(option.toString());
                        data.get("manCount").setContent(count);

                        LogUtil.i("info", data.toString());
                        // The share dialog opens before the upload starts, so the user can pick a
                        // share target while files are still uploading. isContinue is reset so
                        // that an earlier cancel does not end the new wait.
                        shareDialog.show();
                        isContinue = true;
                        upLoadValue();
                    }
                } else {
                    showLongToast("请选择截止时间");
                }
            }
        }
    }

    @Override
    public void getTemplet() {
        Request.getInstance().findTempletData(ActiveActivity.this, modelId,
                new TempletDataRespons() {

                    @Override
                    public void onSuccess(Templet<TempletPage> response) {
                        // Items from all pages are flattened by flag; a later item with the same
                        // flag replaces an earlier one.
                        for (TempletPage t : response.getPages()) {
                            for (TempletItem i : t.getItems()) {
                                data.put(i.getFlag(),new UploadPageItem(i.getParamId(),
                                        i.getFlag(),i.getUploadType()));
                            }
                        }
                        // The cover item is kept aside because findViewData may remove it from
                        // data and put it back later.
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

    @Override
    public void initDialog() {
        waitdialog = new WaitDialog(this);
        waitdialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // The polling thread in the share callback stops at its next check, at most about
                // 500 ms later.
                isContinue = false;
                waitdialog.dismiss();
            }
        });

        photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(ActiveActivity.this,
                        SelectImageActivity.class);
                CliV c = photoDialog.getCrop();
                // When photoDialog supplies no crop, a square crop of scale by scale is used.
                if (c == null) {
                    c = new CliV(0, 0, scale, scale);
                }

                intent.putExtra("value", c);
                if(position == 0){
                    intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
                }else{
                    intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
                }

                // Request id 1 asks SelectImageActivity for a circular image. The same id comes
                // back as requestCode in onActivityResult.
                if(photoDialog.getRequestId() == 1){
                    intent.putExtra("isCircle", true);
                }
                startActivityForResult(intent, photoDialog.getRequestId());
                photoDialog.cancel();
            }
        }, new ArrayAdapter<String>(this, R.layout.listdialog_item,
                new String[]{"拍照", "相册"}));

        shareDialog = new ShareDialog(this, new ShareDialog.share() {

            @Override
            public void share(final Share s) {
                // Uploads are finished, so the share link is fetched at once.
                if (isLoadOk) {
                    upShareValue(s, shareId);
                } else {
                    // Otherwise a background thread polls every 500 ms until the uploads finish or
                    // the wait dialog is cancelled. Work on the dialog and the share request is
                    // posted to MyApplication.handler rather than run on this thread.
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
                            // If isContinue is still true, the loop ended because isLoadOk became
                            // true, so the share request proceeds.
                            if (isContinue) {
                                MyApplication.handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        upShareValue(s, shareId);
                                    }
                                });
                            } else {
                                // The operation was cancelled: report it and re-arm isContinue for
                                // the next attempt.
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
        // The default share image is written once from the share_active drawable into the app
        // folder and is reused afterwards.
        String path = Constants.APP_FOLDER + File.separator + "share_active.png";
        if(!new File(path).exists()){
            FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_active), path, 50);
        }

        shareDialog.setImage(path);
    }

    @Override
    public void upLoadValue() {
        Request.getInstance().upValue(this, modelId, modelStars,
                new BaseResponHandler<Integer>() {

                    @Override
                    public void onSuccess(Integer response) {
                        shareId = response;
                        iterator = data.keySet().iterator();
                        // The chain starts with the first key. The flag is yes when that key is
                        // also the last, so a one-item map finishes after a single upload.
                        String key = iterator.next();
                        uploadFile(modelId, data.get(key), !iterator.hasNext()?"yes":"no", response);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData) throws Throwable {
                        // The response body is the share id as plain decimal text.
                        return Integer.parseInt(rawJsonData);
                    }
                });
    }

    @Override
    public void upShareValue(final Share s, final int shareId) {
        // The share picture is whatever image the share dialog currently holds.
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
                        // Cleared so that the next share waits for another upload round.
                        isLoadOk = false;
                        s.setUrl(response);
                        share(s);
                        // The shortcut link gets a 2 before the last dot, so .../17.html becomes
                        // .../172.html. The share itself uses the unchanged response.
                        int i = response.lastIndexOf(".");
                        String url = response.substring(0, i) + "2" + response.substring(i);
                        LogUtil.i("url", url);
                        IconUtil.createShortCut(ActiveActivity.this, new IconBean(shareId, modelName,s.getSharePicture(), WebModelActivity.class, url));
                    }

                    @Override
                    protected String parseResponse(String rawJsonData)
                            throws Throwable {
                        // Strips the first and last characters and turns commas into '=', so the
                        // five characters "a,b" with their quotes give a=b.
                        return rawJsonData.substring(1, rawJsonData.length() - 1).replace(",", "=");
                    }
                });
    }

    /**
     * The data parameter hides the field, so the next item is read through
     * ActiveActivity.this.data. last is yes only for the final key.
     */
    @Override
    public void uploadFile(final int id, final UploadPageItem data, final String last, final int shareId) {
        Request.getInstance().upLoadFile(this, data, shareId,
                new BaseResponHandler<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // Each success triggers the next upload, so items go strictly one after
                        // another. If an upload fails, no further onSuccess runs and isLoadOk
                        // stays false, so a waiting share thread keeps polling until it is
                        // cancelled.
                        if (last.equals("no")) {
                            String key = iterator.next();
                            uploadFile(id, ActiveActivity.this.data.get(key), !iterator.hasNext()?"yes":"no", shareId);
                        } else {
                            // All items are uploaded, which releases any waiting share.
                            isLoadOk = true;
                        }
                    }

                    @Override
                    protected String parseResponse(String rawJsonData)
                            throws Throwable {
                        return rawJsonData;
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null) {
            String path = data.getStringExtra("path");
            // Code 999 returns a share image; any other code is the cover picked through
            // photoDialog.
            if(requestCode == 999){
                shareDialog.setImage(path);
            }else {
                if (!TextUtils.isEmpty(path)) {
                    FileUtil.loadImage(ivAdd, path);
                } else {
                    showShortToast("内存不足，图片加载错误，请重选择图片");
                    System.gc();
                }
                // mainPath is set even when path is empty, and an empty path makes findViewData
                // drop the cover item.
                mainPath = path;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}
