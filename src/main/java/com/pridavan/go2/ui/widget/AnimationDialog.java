/*
 * Builds a dialog whose window is sized to the screen in pixels and plays a window animation, and
 * lets the user drag it sideways with a finger. The constructor reads the screen size before
 * initViews because initViews copies width and height into the window's layout params. initViews
 * must run before attachEvents, since the touch listener is attached to dialogMain and moves the
 * window through the shared lp. Releasing the drag more than 100 pixels to the right of where it
 * began cancels the dialog; any shorter drag snaps the window back.
 */
package com.pridavan.go2.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;

public class AnimationDialog implements BaseInit {

	/**
	 * Raw screen X at ACTION_DOWN; every later offset is measured from it.
	 */
	private double startX;
	private double startY;

	private Context context;
	private Window window;
	private Dialog dialog;
	private LinearLayout dialogMain;
	private WindowManager.LayoutParams lp;

	private int width;
	private int height;

	// 标题
	private TextView tvTitle;
	// 内容
	private TextView tvContent;
	// 手势识别器
	private GestureDetector detector;

	public AnimationDialog(Context context) {

		this.context = context;

		// The cast needs an Activity and throws ClassCastException for any other Context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		initViews();
		attachEvents();
		fillData();
	}

	/**
	 * Dialog Default Gravity Center
	 */
	public void setGravity(int gravity) {
		window.setGravity(gravity);
	}

	public void setWindowAnimations(int resId) {
		window.setWindowAnimations(resId);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void initViews() {
		dialog = new Dialog(context, R.style.wait_dialog_style);
		dialog.setContentView(R.layout.dialog_main);

		window = dialog.getWindow();
		// Center Gravity
		setGravity(Gravity.CENTER);
		setWindowAnimations(R.style.mystyle);
		// The same params object is kept and changed by the touch handler, then reapplied with
		// setAttributes.
		lp = window.getAttributes();

		dialogMain = (LinearLayout) dialog.findViewById(R.id.dialog_main);

		// Sizing the window to the full display keeps the drag area across the whole screen.
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);

		detector = new GestureDetector(context, new MyOnGestureListener());
	}

	@Override
	public void attachEvents() {
		// Drag the dialog horizontally; release more than 100px right to dismiss
		dialogMain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					// Screen coordinates: the view moves with the window, so its own x would not
					// stay put under the finger.
					startX = event.getRawX();
					startY = event.getY();

					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Example: down at rawX 300, move to 420, so lp.x becomes 120 and the window
					// shifts 120 pixels from its gravity position.
					lp.x = (int) (event.getRawX() - startX);
					window.setAttributes(lp);
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Example: from 300, a release at 380 gives 80, which is at most 100, so lp.x
					// resets to 0; a release at 450 gives 150 and cancels. Any leftward drag gives
					// a negative value and always snaps back.
					if (event.getRawX() - startX <= 100) {

						lp.x = 0;
						window.setAttributes(lp);
						break;
					}
					dialog.cancel();
					break;

				}

				}
				// Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener
				// after ACTION_DOWN.
				return true;
			}
		});

	}

	@Override
	public void fillData() {

	}

	class MyOnGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}

	public static class Builder {

		private AnimationDialog dialog;

		public Builder(Context context) {
			dialog = new AnimationDialog(context);
		}

		/**
		 * Returns the instance made in the Builder constructor, not a new one.
		 */
		public AnimationDialog create() {

			return dialog;

		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setContent(String content) {
			dialog.setContent(content);
			return this;
		}
	}
}
