/*
 * Serves as the abstract base for tool screens that show two pages in turn. onCreate sets the
 * subclass's content view, computes a width-scaled size, reads the model fields from the intent,
 * sets the title to the model name, and then runs initViews, attachEvents and fillData. The first
 * publish button hides page1 and shows page2, and the second hands over to the subclass's
 * findViewData. The add button opens photoDialog, which the subclass's initDialog is expected to
 * create during fillData.
 */
package com.pridavan.go2.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridavan.go2.R;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;

public abstract class BaseToolActivity extends BaseActivity implements BaseInit{

    protected ImageView ivPublish1;

    protected ImageView ivPublish2;
    protected ImageView ivAdd;
    /**
     * The add button's listener uses this without a null check, so a subclass's initDialog must
     * assign it before the user can tap.
     */
    protected ListDialog photoDialog;
    protected RelativeLayout page1;
    protected LinearLayout page2;
    protected String mainPath;
    /**
     * For example, a reported width of 1080 gives 500 * 1.5 = 750, and a width of 480 gives 333,
     * because the int cast drops the fraction of 333.33.
     */
    protected int scale;

    protected ShareUtil shareUtil;
    protected View view;
    /**
     * @return the view used as the content of this activity
     */
    public abstract View initContentView();
    protected int modelId;
    protected String modelName;
    protected int modelStars;
    protected String modelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = initContentView();
        setContentView(view);

        // 500 px on a 720 px wide screen, scaled to the actual width
        scale = (int) (500 * (SharedPreferencesUtil.getWidth() / 720.0));
        // A missing "modelId" or "modelStars" extra becomes -1, and a missing name or type extra
        // stays null.
        modelId = getIntent().getIntExtra("modelId", -1);
        modelStars = getIntent().getIntExtra("modelStars", -1);
        modelName = getIntent().getStringExtra("modelName");
        modelType = getIntent().getStringExtra("modelType");
        setBackText("返回");
        setTitle(modelName);

        initViews();
        attachEvents();
        fillData();
    }

    @Override
    public void initViews() {
        // The subclass's layout must contain all five ids looked up here, and page1 and page2 are
        // cast to RelativeLayout and LinearLayout, so their layout types must match.
        ivAdd = $i(R.id.active_iv_add);

        ivPublish1 = $i(R.id.active_iv_publish1);
        page1 = (RelativeLayout) $(R.id.active_page1);
        page2 = (LinearLayout) $(R.id.active_page2);
        ivPublish2 = $i(R.id.active_iv_publish2);
    }

    @Override
    public void attachEvents() {
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoDialog.show(1);
            }
        });
        ivPublish1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The switch only goes one way: nothing in this class shows page1 again.
                page1.setVisibility(View.GONE);
                page2.setVisibility(View.VISIBLE);
            }
        });
        ivPublish2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                findViewData();
            }
        });
    }

    @Override
    public void fillData() {

        shareUtil = new ShareUtil(this, new ShareUtil.WeixinMessage() {
            @Override
            public void onMessage(String code) {

                ToastUtil.showShort(code);
            }
        });
        // getTemplet runs before initDialog, and both run after shareUtil exists, so either hook
        // may use it.
        getTemplet();
        initDialog();
    }
    public abstract void findViewData();
    public abstract void getTemplet();
    public abstract void uploadFile(int role, UploadPageItem upi, String path, int num);
    public abstract void upShareValue(Share share, int status);
    public abstract void upLoadValue();
    public abstract void initDialog();
}
