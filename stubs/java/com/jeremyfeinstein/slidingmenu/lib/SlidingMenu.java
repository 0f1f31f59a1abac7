/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu, served by no
 * registry), written from MainFrameActivity's calls: a FrameLayout holding a left menu and a secondary
 * right menu behind the content. The content slides aside (animated) to uncover one of them; a swipe
 * from the screen edge (TOUCHMODE_MARGIN) drags it open, and a tap or swipe on the content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/**
	 * The library's RIGHT mode (1) is not defined in this stub.
	 */
	public static final int LEFT = 0, LEFT_RIGHT = 2;
	/**
	 * Only the margin mode exists here; the library also has TOUCHMODE_FULLSCREEN (1) and
	 * TOUCHMODE_NONE (2), and any other value here leaves a closed menu undraggable.
	 */
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout menu, secondary, content;
	private final int margin, slop;
	private Drawable shadow, secondaryShadow;
	private int shadowWidth, offset, secondaryOffset, mode = LEFT, touchMode = TOUCHMODE_MARGIN;
	private float fade;
	/** 0: content shown, 1: left menu shown, 2: right menu shown. */
	private int showing;
	private ValueAnimator anim;
	private float downX, downT;
	private boolean canDrag, dragging;

	public SlidingMenu(Context context) {
		super(context);
		menu = add(Gravity.LEFT);
		secondary = add(Gravity.RIGHT);
		content = add(Gravity.NO_GRAVITY);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		content.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		margin = (int) (32 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private FrameLayout add(int gravity) {
		FrameLayout f = new FrameLayout(getContext());
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		if (gravity != Gravity.NO_GRAVITY) {
			f.setVisibility(INVISIBLE);
		}
		return f;
	}

	private void inflate(int layoutRes, FrameLayout into) {
		LayoutInflater.from(getContext()).inflate(layoutRes, into, true);
	}

	public void setContent(int layoutRes) {
		inflate(layoutRes, content);
	}

	public void setMenu(int layoutRes) {
		inflate(layoutRes, menu);
	}

	public void setSecondaryMenu(int layoutRes) {
		inflate(layoutRes, secondary);
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	public void setSecondaryShadowDrawable(int res) {
		secondaryShadow = getResources().getDrawable(res);
	}

	/** The content keeps this much of its width on screen while the left menu is open. */
	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setSecondaryMenuOffsetRes(int res) {
		secondaryOffset = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fade = degree;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public boolean isMenuShowing() {
		return showing != 0;
	}

	public void toggle() {
		show(isMenuShowing() ? 0 : 1);
	}

	public void showContent() {
		show(0);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(2);
		}
	}

	/** The content's translation for a state: right for the left menu, left for the right one. */
	private float target(int state) {
		return state == 1 ? getWidth() - offset : state == 2 ? secondaryOffset - getWidth() : 0;
	}

	private void show(int state) {
		showing = state;
		if (anim != null) {
			anim.cancel();
		}
		anim = ValueAnimator.ofFloat(content.getTranslationX(), target(state));
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				moveTo((Float) a.getAnimatedValue());
			}
		});
		anim.start();
	}

	private void moveTo(float x) {
		content.setTranslationX(x);
		menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		secondary.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		// This stub fades by lowering the menu's alpha, where the library draws black over the
		// behind view that lightens as the menu opens.
		if (x != 0) {
			(x > 0 ? menu : secondary).setAlpha(1 - fade * (1 - x / target(x > 0 ? 1 : 2)));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		menu.getLayoutParams().width = w - offset;
		secondary.getLayoutParams().width = w - secondaryOffset;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		moveTo(target(showing));
	}

	/** Draws the shadow along the content's edge beside the open menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = content.getTranslationX();
		Drawable d = x > 0 ? shadow : secondaryShadow;
		if (x != 0 && d != null) {
			int edge = (int) (x > 0 ? x - shadowWidth : x + getWidth());
			d.setBounds(edge, 0, edge + shadowWidth, getHeight());
			d.draw(canvas);
		}
	}

	/** A drag may start on the content while a menu is open, or at a screen edge while it is closed. */
	private boolean down(MotionEvent e) {
		downX = e.getX();
		downT = content.getTranslationX();
		dragging = false;
		canDrag = isMenuShowing() ? downX >= downT && downX <= downT + getWidth()
				: touchMode == TOUCHMODE_MARGIN
						&& (downX < margin || mode == LEFT_RIGHT && downX > getWidth() - margin);
		return canDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// with a menu open, touches on the content belong to the menu (tap closes it)
			return down(e) && isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			dragging = canDrag && Math.abs(e.getX() - downX) > slop;
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return down(e);
		case MotionEvent.ACTION_MOVE:
			if (canDrag) {
				float dx = e.getX() - downX;
				dragging |= Math.abs(dx) > slop;
				if (dragging) {
					float min = mode == LEFT_RIGHT ? target(2) : 0;
					moveTo(Math.max(min, Math.min(target(1), downT + dx)));
				}
			}
			return canDrag;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (canDrag) {
				float x = content.getTranslationX();
				show(!dragging ? 0 : x > target(1) / 2 ? 1 : x < target(2) / 2 ? 2 : 0);
			}
			return canDrag;
		}
		return false;
	}
}
