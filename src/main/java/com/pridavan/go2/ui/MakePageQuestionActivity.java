/*
 * Lets the user fill in the question template fetched for modelId. An intro page and one page per
 * template question are built into a ViewFlipper, and swipes move between them. Tapping an
 * editable question or answer opens MakeTextActivity, and its result is written onto the view and
 * back into the templet model. The share button opens the share dialog and starts the upload:
 * upValue yields shareId, then UploadUserQuestion sends the edited pages. The dialog's share
 * callback waits on isLoadOk/isLoadFailed before upShareValue gets a URL and share() hands it to
 * ShareUtil.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.Answer;
import com.pridavan.go2.bean.CliV;
import com.pridavan.go2.bean.Question;
import com.pridavan.go2.bean.QuestionUpload;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareType;
import com.pridavan.go2.bean.TempletPageQuestion;
import com.pridavan.go2.bean.TempletPageQuestionUpload;
import com.pridavan.go2.bean.TempletQuestion;
import com.pridavan.go2.common.Constants;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletQuestionDataRespons;
import com.pridavan.go2.ui.widget.ListDialog;
import com.pridavan.go2.ui.widget.ShareDialog;
import com.pridavan.go2.ui.widget.WaitDialog;
import com.pridavan.go2.utils.FileUtil;
import com.pridavan.go2.utils.MakePageUtil;
import com.pridavan.go2.utils.ShareUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakePageQuestionActivity extends BaseActivity implements View.OnClickListener,BaseInit,GestureDetector.OnGestureListener{

	public int textCode;
	/**
	 * Index of the flipper child on screen: 0 is the intro page and 1..n are the question pages;
	 * onFling keeps it in step with showNext/showPrevious.
	 */
	private int position;
	private LinearLayout linLeft;
	private LinearLayout linRight;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private ImageView ivLeft;
	private ImageView ivRight;
	private ImageView btnShare;
	Animation leftInAnimation;
	Animation leftOutAnimation;
	Animation rightInAnimation;
	Animation rightOutAnimation;
	private int modelId;
	private int modelStars;/*模板星级*/
	public ShareUtil shareUtil;
	private MakePageUtil makepageUtils;
	/**
	 * Factor from a 720-pixel design width to the stored screen width, set in getTemplet; e.g. a
	 * width of 1080 gives 1.5, so a question at x=100 is placed at 150.
	 */
	private double scaleWidth;
	private WaitDialog waitdialog;
	private ShareDialog shareDialog;
	private ListDialog photoDialog;
	private TempletQuestion<TempletPageQuestion> templet;
	/**
	 * Indices into templet.getList() of pages whose question type is not "yes"; getTemplet removes
	 * those pages from the model after building their views, so they are still shown but never
	 * uploaded.
	 */
	private List<Integer> unmake=new ArrayList<Integer>();
	/**
	 * Id returned by upValue, reused by upShareValue for the share request.
	 */
	private int shareId;
	private List<TempletPageQuestionUpload> upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_page_face);
		setBackText("返回");
		setTitle("模板");
		// Both default to -1 when the launching intent omits them; modelId picks the template in
		// getTemplet and both are sent by upLoadValue.
		modelId = getIntent().getIntExtra("modelId", -1);
		modelStars = getIntent().getIntExtra("modelStars", -1);

		// This activity is the gesture listener; attachEvents routes the flipper's touch events to
		// it.
		detector = new GestureDetector(this);

		initViews();
		attachEvents();
		fillData();
	}




	@Override
	public void initViews() {
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// Fade is only the starting animation; onFling swaps in push animations by swipe
		// direction.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		ivLeft = (ImageView) this.findViewById(R.id.make_page_iv_left);
		ivRight = (ImageView) this.findViewById(R.id.make_page_iv_right);
		linLeft = (LinearLayout) this.findViewById(R.id.make_page_lin_left);
		linRight = (LinearLayout) this.findViewById(R.id.make_page_lin_right);
		// 分享按钮是 actionbar 右边的图标，翻到最后一页才显示
		btnShare = super.ivRight;
		btnShare.setImageResource(R.drawable.menu_item_share);
		ivLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.swing));
		ivRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.swing));
	}

	@Override
	public void attachEvents() {
		flipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result matters: onDown returns true, so the DOWN event
				// is consumed and the later MOVE/UP events that make up a fling keep arriving.
				return detector.onTouchEvent(event);
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLongToast("要分享啦");

				// The dialog opens at once while the upload runs; a share picked before the upload
				// ends is handled by the polling thread set up in initDialog.
				shareDialog.show();
				upLoadValue();
			}
		});
	}

	@Override
	public void fillData() {
		shareUtil=new ShareUtil(this, new ShareUtil.WeixinMessage() {
			
			@Override
			public void onMessage(String message) {
				ToastUtil.showShort(message);
			}
		});
		makepageUtils = new MakePageUtil(this);
		// Only starts the request; the pages are built later in its callback.
		getTemplet();
		initDialog();
	}

	public void getTemplet() {
Request.getInstance().findQuestionTempletData(this,modelId, new TempletQuestionDataRespons() {
			
			@Override
			public void onSuccess(TempletQuestion<TempletPageQuestion> response) {
				templet=response;
				// When the template reports a single page, the share button is shown right away
				// and the right arrow image is hidden.
				if(response.getPagesSum()==1){
					btnShare.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.GONE);
				}
				// Child 0 of the flipper is the intro page with the model name and introduction;
				// question pages follow from child 1.
				LinearLayout linMain=(LinearLayout) View.inflate(MakePageQuestionActivity.this, R.layout.question_main, null);
				makepageUtils.loadBackground(templet.getBackground(), linMain);
				((TextView) linMain.findViewById(R.id.question_main_tv_title)).setText(templet.getModelName());
				((TextView) linMain.findViewById(R.id.question_main_tv_content)).setText(templet.getModelIntroduce());
				flipper.addView(linMain);
				scaleWidth = SharedPreferencesUtil.getWidth() / 720f;
				for (int i=0;i<templet.getList().size();i++) {
					 TempletPageQuestion page=templet.getList().get(i);
					AbsoluteLayout layout = makepageUtils.createLayout();
					 Question question=page.getQb();
					// Design coordinates are scaled by scaleWidth on both axes, then truncated to
					// int.
					TextView tv = makepageUtils.createTextView(20, question.getQuestion(), (int) (question.getX() * scaleWidth), (int) (question.getY() * scaleWidth));
					makepageUtils.loadBackground(templet.getBackground(), layout);
					layout.addView(tv);
					// Tag is the question id as a string, e.g. "12"; its answers get "12_3"
					// (question id, underscore, answer id), which onActivityResult splits to find
					// the model entry to update.
					tv.setTag(question.getQuestionId()+"");
					
					// Only "yes" questions and their answers are tappable and outlined; other
					// pages are recorded in unmake by their list index i.
					if("yes".equals(question.getType())){
						tv.setOnClickListener(MakePageQuestionActivity.this);
						tv.setBackgroundResource(R.drawable.broken_line);
						tv.setBackgroundResource(R.drawable.broken_line);
					}else {
						unmake.add(i);
					}
					List<Answer> answers=page.getAnswers();
					for (Answer item : answers) {
						TextView tt=makepageUtils.createTextView(18, item.getAnswer(), (int)(item.getX()*scaleWidth),(int)(item.getY()*scaleWidth));
						layout.addView(tt);
						tt.setTag(item.getQuestionId()+"_"+item.getAnswerId());
						if("yes".equals(question.getType())){
							tt.setOnClickListener(MakePageQuestionActivity.this);
							tt.setBackgroundResource(R.drawable.broken_line);
						}
						
					}
					// Added in list order, so flipper child i+1 shows template page i.
					flipper.addView(layout);
				}
				// remove from the last index down so earlier removals don't shift later indices
				for (int k = unmake.size() - 1; k >= 0; k--) {
					 // intValue() selects remove(int index); passing the Integer itself would call
					 // remove(Object) and look for an equal element instead.
					 templet.getList().remove(unmake.get(k).intValue());
				}
			}
		});
	}
	/**
	 * Called from upShareValue once the server returns the URL; an empty URL is reported as a
	 * network error and leaves the dialog open.
	 */
	public void share(Share s){
		if(TextUtils.isEmpty(s.getUrl())){
			showShortToast("网络异常，请稍后再试");
		}else {
			String path = shareDialog.getPath();
			// With no picture chosen in the dialog, the bundled default image is written to
			// LOGO_PATH the first time and then used as the share picture.
			if (TextUtils.isEmpty(path)) {
				if (!new File(Constants.LOGO_PATH).exists()) {
					FileUtil.writeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_default), Constants.LOGO_PATH, 20);
				}
				s.setSharePicture(Constants.LOGO_PATH);
			}
			// valueOf throws IllegalArgumentException if the address is not a ShareType constant
			// name; each case writes the same name back and calls the matching ShareUtil method.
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
			

			}
			// Reached only after a share has been dispatched.
			shareDialog.cancel();
		}
	}
	
	public void initDialog(){
		waitdialog = new WaitDialog(this);
		photoDialog = new ListDialog(this, new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MakePageQuestionActivity.this,SelectImageActivity.class);
				// The request id is both the startActivityForResult code and the tag of the target
				// ImageView, so onActivityResult finds the same view.
				ImageView iv=(ImageView)flipper.findViewWithTag(photoDialog.getRequestId());
				CliV c=photoDialog.getCrop();
				// A crop passed to photoDialog.show wins; otherwise the ImageView's own position
				// and size become the crop box (getX/getY need API 11, hence the annotations).
				if(c!=null){
					intent.putExtra("value",c);
				}else{
				intent.putExtra("value", new CliV(iv.getX(), iv.getY(), iv.getWidth(), iv.getHeight()));
                }
				// The first list item sends FROM_CAMERA and the second sends FROM_PHOTO.
				if (position == 0) {
					intent.putExtra("type", SelectImageActivity.FROM_CAMERA);
				} else {
					intent.putExtra("type", SelectImageActivity.FROM_PHOTO);
				}
				startActivityForResult(intent,photoDialog.getRequestId());
				photoDialog.cancel();
			}
		}, new ArrayAdapter<String>(this, R.layout.listdialog_item, new String[] { "拍照", "相册" }));
		shareDialog=new ShareDialog(this, new ShareDialog.share() {
			
			@Override
			public void share(final Share s) {
				// isLoadOk turns true only after UploadUserQuestion succeeds. Until then a
				// background thread polls every 500 ms, then runs upShareValue on the main thread; a
				// failed upload ends the wait without sharing.
				if(isLoadOk){
					upShareValue(s,shareId);
				}else {
					new Thread(){
						@Override
						public void run() {
							 // wait until the question upload has finished
							 while (!isLoadOk && !isLoadFailed) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							 if (isLoadFailed) {
								return;
							 }
							 // upShareValue shows a dialog and updates views, so it is posted back
							 // to the UI thread.
							 runOnUiThread(new Runnable() {
								public void run() {
									upShareValue(s,shareId);
								}
							 });
						};
					}.start();
				}

			}
			@Override
			public void selectImage() {
				// 999 marks the share picture: onActivityResult hands that result to the share
				// dialog instead of an ImageView, here with a 600x600 crop.
				photoDialog.show(999,new CliV(0, 0, 600, 600));
			}
		});
	
	}
	/**
	 * volatile so the polling thread in initDialog sees the writes made by the upload callbacks;
	 * isLoadFailed ends that thread when a request of this round fails.
	 */
	volatile boolean isLoadOk, isLoadFailed;
	public void upLoadValue(){
		// 每次提交都重新上传，分享要等这一轮传完
		isLoadOk = false;
		isLoadFailed = false;
		// First step: the server answers with a share id as a plain integer body, which upload
		// then sends with the pages.
		Request.getInstance().upValue(this, modelId, modelStars, new BaseResponHandler<Integer>() {

			@Override
			public void onSuccess(Integer response) {
				shareId=response;
				upload(response);
			}

			@Override
			public void onFailure(String message) {
				isLoadFailed = true;
			}

			@Override
			protected Integer parseResponse(String rawJsonData) throws Throwable {
				// The whole body must be a decimal integer, e.g. "57" gives 57.
				return Integer.parseInt(rawJsonData);
			}
		});
	}
	/**
	 * Builds one entry per page still in templet.getList(), after getTemplet dropped the non-"yes"
	 * pages, carrying the texts as edited through onActivityResult; answers go as plain strings in
	 * page order.
	 */
	public void upload(int shareId){
		upload=new ArrayList<TempletPageQuestionUpload>();
		for (int i = 0; i < templet.getList().size(); i++) {
			TempletPageQuestionUpload u=new TempletPageQuestionUpload();
			TempletPageQuestion tpq = templet.getList().get(i);
			u.setQuestion(new QuestionUpload(tpq.getQb().getQuestion(),tpq.getQb().getModelSort()));
			List<String> list=new ArrayList<String>();
			for (Answer an : tpq.getAnswers()) {
				list.add(an.getAnswer());
			}
			u.setAnswers(list);
			upload.add(u);
		}
		Request.getInstance().UploadUserQuestion(this, upload, shareId, new BaseResponHandler<String>() {

			@Override
			public void onSuccess(String response) {
				// Releases any share waiting in the polling thread.
				isLoadOk=true;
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
	/**
	 * Sends the chosen share target for the uploaded id and, on success, stores the returned URL
	 * in s and calls share(s); the wait dialog covers the request from start to finish.
	 */
	public void upShareValue(final Share s,int id){
		Request.getInstance().upShareValue(this, id, s, new BaseResponHandler<String>() {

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
			}

			@Override
			protected String parseResponse(String rawJsonData) throws Throwable {
				// Drops the first and last characters and turns commas into '='; e.g. the body
				// "x,y" with its surrounding quotes becomes x=y.
				return rawJsonData.substring(1, rawJsonData.length()-1).replace(",", "=");
			}
		});
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// Every view given this listener in getTemplet is a TextView, so taps open
		// MakeTextActivity with the view's tag as "key"; onActivityResult recognises text results
		// by the "content" extra, not by code 110.
		if(v instanceof TextView){
			Intent intent=new Intent(this, MakeTextActivity.class);
			intent.putExtra("key",v.getTag().toString());
			startActivityForResult(intent, 110);
		}else {
			// Any other view's tag is taken as an Integer request id for photoDialog.
			photoDialog.show((Integer)v.getTag());
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// Text results carry "content" plus the "key" echoed back by MakeTextActivity; image
			// results carry "path" instead.
			if(data.getStringExtra("content")!=null){
				String key=data.getStringExtra("key");
				TextView tv=(TextView) flipper.findViewWithTag(key);
				final String c=data.getStringExtra("content");
				tv.setText(c);
				// A key without "_" is a question id; every page with that id gets the new
				// question text.
				if(!key.contains("_")){
					for (TempletPageQuestion tp: templet.getList()) {
						if(key.equals(tp.getQb().getQuestionId()+"")){
							tp.getQb().setQuestion(c);	
						}
					}
				}else {
					// E.g. "12_3": find the page for question 12, set its answer 3, and stop at
					// the first matching page.
					String[] strs=key.split("_");
						for (TempletPageQuestion tp : templet.getList()) {
						if(tp.getQb().getQuestionId()==Integer.parseInt(strs[0])){
							for (Answer an : tp.getAnswers()) {
								if(an.getAnswerId()==Integer.parseInt(strs[1])){
									an.setAnswer(c);
									break;
								}
							}
							break;
						}
					}
				}
			}else {
				String path=data.getStringExtra("path");
				if(requestCode==999){
					shareDialog.setImage(path);
				}else {
					ImageView iv=(ImageView) flipper.findViewWithTag(requestCode);
						if (!TextUtils.isEmpty(path)) {
							// The chosen file is loaded through FileUtil.readBitmap and shown, and
							// the placeholder background is cleared to fully transparent.
							Bitmap bm = FileUtil.readBitmap(path, 720);
							iv.setImageBitmap(bm);
							iv.setBackgroundColor(Color.parseColor("#00ffffff"));
						}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		// Must return true, or the detector drops the gesture and onFling never fires.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A drag of more than 120 pixels from right to left moves forward, more than 120 from left
		// to right goes back; velocity is ignored and shorter drags return false.
		if (e1.getX() - e2.getX() > 120) {
			flipper.setInAnimation(leftInAnimation);
			flipper.setOutAnimation(leftOutAnimation);
			// With intro plus two pages (3 children): from 0 the last branch moves to 1; from 1, 3
			// == 1+2, so the share button appears and position becomes 2; from 2 only the toast
			// shows.
			if(flipper.getChildCount()==position+1){
				showLongToast("已经是最后一页了");
			}else if(flipper.getChildCount()==position+2){
				btnShare.setVisibility(View.VISIBLE);
				flipper.showNext();
					position++;
			}else {
				btnShare.setVisibility(View.GONE);
				flipper.showNext();
				position++;
			}
			// The left hint shows past the intro page, and the right hint shows until the last
			// child.
			if(position>=1){
				if(position<flipper.getChildCount()-1){
					linRight.setVisibility(View.VISIBLE);
				}else{
					linRight.setVisibility(View.GONE);
				}
				linLeft.setVisibility(View.VISIBLE);
			}else {
				linLeft.setVisibility(View.GONE);
			}

			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (position != 0) {
				// Going back always leaves the last page, so the share button is hidden.
				btnShare.setVisibility(View.GONE);
				flipper.setInAnimation(rightInAnimation);
				flipper.setOutAnimation(rightOutAnimation);
				flipper.showPrevious();
				position--;
			} else {
				showLongToast("已经是第一页了哦");
			}
			if(position>=1){
				if(position<flipper.getChildCount()-1){
					linRight.setVisibility(View.VISIBLE);
				}else{
					linRight.setVisibility(View.GONE);
				}
				linLeft.setVisibility(View.VISIBLE);
			}else {
				// On the intro page the right hint stays visible unless the flipper holds only the
				// intro.
				if(1!=flipper.getChildCount()){
					linLeft.setVisibility(View.GONE);
					linRight.setVisibility(View.VISIBLE);
				}else {
					linLeft.setVisibility(View.GONE);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Consumes scrolls so that only onFling changes the page.
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return true;
	}

}
