/*
 * Serves as the abstract base for model-sharing screens. onCreate sets the subclass's content
 * view, reads the model id, stars, name and type from the launching intent, and then runs
 * initViews, attachEvents and fillData. fillData creates the ShareUtil and MakePageUtil helpers
 * before it calls getTemplet and initDialog, so both subclass hooks can use them.
 */
package com.pridavan.go2.base.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;

import com.pridavan.go2.R;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.utils.MakePageUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.ToastUtil;

public abstract class BaseShareActivity extends BaseActivity implements BaseInit,
View.OnClickListener, GestureDetector.OnGestureListener{

    /**
     * Created in fillData, and each message it reports through its WeixinMessage callback is shown
     * as a short toast.
     */
    protected ShareUtil shareUtil;
    protected MakePageUtil makepageUtil;

    /**
     * @return the view used as the content of this activity
     */
    public abstract View initContentView();

    /**
     * Defaults to -1 when the intent has no "modelId" extra; modelStars does the same, while
     * modelName and modelType stay null when their extras are absent.
     */
    protected int modelId;
    protected String modelName;
    protected int modelStars;
    protected String modelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content view is set before initViews so that view lookups in the subclass find their
        // views.
        setContentView(initContentView());
        modelId = getIntent().getIntExtra("modelId", -1);
        modelStars = getIntent().getIntExtra("modelStars", -1);
        modelName = getIntent().getStringExtra("modelName");
        modelType = getIntent().getStringExtra("modelType");

        setAll(modelName,"返回",R.drawable.menu_item_share);

        initViews();
        attachEvents();
        fillData();
    }

    @Override
    public void fillData() {

        shareUtil = new ShareUtil(this, new ShareUtil.WeixinMessage() {
            @Override
            public void onMessage(String code) {

                ToastUtil.showShort(code);
            }
        });
        makepageUtil = new MakePageUtil(this);
        getTemplet();
        initDialog();
    }

    public abstract void getTemplet();
    public abstract void uploadFile(int role, UploadPageItem upi, String path, int num);
    public abstract void upShareValue(Share share, int status);
    public abstract void upLoadValue();
    public abstract void initDialog();
}
