/*
 * Stand-in for the sliding menu library's SlidingMenu, which no registry serves. Written from
 * its callers: it holds the behind view (the menu) and the content above it, opens and closes
 * the menu from code only (no touch, no animation) and tells the listeners about each change.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mMenuShowing;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mBehindScrollScale;
	private float mFadeDegree;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/** With sliding off the menu stays closed. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** Kept only: the menu never follows touches here, whatever the mode. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** The menu is on the left and the content moves right: LEFT is the only mode. */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** The width of content left in sight while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		placeContent();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** Kept only: the menu moves without animation, so nothing scrolls behind. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/** Kept only: the menu moves without animation, so nothing fades. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** Opens the menu; the listener hears only of a real change. */
	public void showSecondaryMenu() {
		if (mMenuShowing || !mSlidingEnabled) {
			return;
		}
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		placeContent();
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	/** Closes the menu; the listener hears only of a real change. */
	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		mBehind.setVisibility(View.GONE);
		placeContent();
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showSecondaryMenu();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeContent();
	}

	private void placeContent() {
		mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null) {
			int left = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
