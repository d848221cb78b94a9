/*
 * Stand-in for the sliding menu library's SlidingMenu, which no registry serves. Written from its
 * callers in this project: one view that holds the content and two menus behind it, opened and
 * closed at once, without animation or swipes.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Draws on the canvas of a menu before the menu is drawn open.
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View mContent;
	private final MenuFrame mMenu, mSecondaryMenu;
	private View mOpenMenu;
	private int mBehindOffset;
	private CanvasTransformer mTransformer;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new MenuFrame(context);
		mSecondaryMenu = new MenuFrame(context);
		addView(mMenu);
		addView(mSecondaryMenu);
	}

	/** A menu's frame: shown only while open, drawn through the transformer when there is one. */
	private class MenuFrame extends FrameLayout {
		MenuFrame(Context context) {
			super(context);
			setVisibility(GONE);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (mTransformer != null) {
				mTransformer.transformCanvas(canvas, 1f);
			}
			super.dispatchDraw(canvas);
		}
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content);
	}

	public void setMenu(int layoutResId) {
		setMenuView(mMenu, layoutResId);
	}

	public void setSecondaryMenu(int layoutResId) {
		setMenuView(mSecondaryMenu, layoutResId);
	}

	private void setMenuView(MenuFrame frame, int layoutResId) {
		frame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, frame);
	}

	public View getMenu() {
		return mMenu.getChildAt(0);
	}

	public View getSecondaryMenu() {
		return mSecondaryMenu.getChildAt(0);
	}

	/** The width of the content left showing beside an open menu. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	/*
	 * Both menus are always set up, menus open and close at once and the content takes no swipes,
	 * so mode, fade, scroll scale and touch mode have nothing to change here.
	 */
	public void setMode(int mode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setTouchModeAbove(int mode) {
	}

	/** Opens the left menu, or closes whichever menu is open. */
	public void toggle() {
		open(mOpenMenu == null ? mMenu : null);
	}

	public void showSecondaryMenu() {
		open(mSecondaryMenu);
	}

	private void open(View menu) {
		mMenu.setVisibility(menu == mMenu ? VISIBLE : GONE);
		mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? VISIBLE : GONE);
		mOpenMenu = menu;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int menuWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
				MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mMenu.measure(menuWidth, exactHeight);
		mSecondaryMenu.measure(menuWidth, exactHeight);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		}
		setMeasuredDimension(width, height);
	}

	/** The content moves aside by the open menu's width, showing that menu behind it. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t, menuWidth = mMenu.getMeasuredWidth();
		mMenu.layout(0, 0, menuWidth, height);
		mSecondaryMenu.layout(width - menuWidth, 0, width, height);
		int shift = mOpenMenu == mMenu ? menuWidth : mOpenMenu == mSecondaryMenu ? -menuWidth : 0;
		if (mContent != null) {
			mContent.layout(shift, 0, shift + width, height);
		}
	}
}
