package com.fr.widget.pager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class ViewPagerContentWrapper implements ViewTreeObserver.OnGlobalLayoutListener {
    private ViewPager mViewPager;

    public ViewPagerContentWrapper(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onGlobalLayout() {
        int position = mViewPager.getCurrentItem();
        check(position);
        check(position + 1);
    }

    private void check(int position) {
        View child = pageAt(position);
        if (child != null) {
            int height = child.getHeight();
            // The pager only grows here; after a resize, the next layout pass finds equal heights
            // and stops resizing.
            if (height > mViewPager.getHeight()) {
                //内容超过ViewPager高度，将ViewPager高度设为内容高度
                resize(height);
            }
        }
    }

    /**
     * The attached page at the position, or null: the pager lays each page out one pager width and
     * page margin after the one before it, while its children stay in the order they were added.
     */
    private View pageAt(int position) {
        int left = mViewPager.getPaddingLeft()
                + (mViewPager.getWidth() + mViewPager.getPageMargin()) * position;
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View child = mViewPager.getChildAt(i);
            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && child.getLeft() == left) {
                return child;
            }
        }
        return null;
    }

    /**
     * Replaces the pager's existing layout params, dropping any margins or rules, so the parent
     * must be a RelativeLayout.
     */
    private void resize(int height) {
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
