/*
 * Checks that ViewPagerContentWrapper, as a global-layout listener, raises the pager's
 * layout-params height to its current page's laid-out height. It must keep the params' class and
 * not lower the height when that page gets shorter.
 */
package com.fr.widget.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerContentWrapperTest {

	@Test
	public void pagerGrowsToItsCurrentPagesHeightOnly() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout parent = new RelativeLayout(context);
		ViewPager pager = new ViewPager(context);
		// Sized 100 by 50 inside a RelativeLayout, so the pager's params start as
		// RelativeLayout.LayoutParams with height 50.
		parent.addView(pager, new RelativeLayout.LayoutParams(100, 50));
		final View[] pages = { new View(context), new View(context), new View(context) };
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages[position]);
				return pages[position];
			}
		});
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewPagerContentWrapper(pager));
		pager.setCurrentItem(2, false);
		context.setContentView(parent);
		shadowOf(Looper.getMainLooper()).idle();
		// The pages have no size yet, so nothing exceeds 50 and the height stays.
		assertEquals(50, pager.getHeight());
		// Child 0 is page 1, not the current page 2, so taking the height from the first child
		// would give 0 in the next check.
		assertEquals(pages[1], pager.getChildAt(0));
		// Gives page 2 a height of 200 and calls the listener directly instead of waiting for a
		// layout pass.
		pages[2].layout(200, 0, 300, 200);
		pager.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(200, pager.getLayoutParams().height);
		assertEquals(RelativeLayout.LayoutParams.class, pager.getLayoutParams().getClass());

		// With the pager at 200 and page 2 cut to 80, the height is expected to stay 200.
		pager.layout(0, 0, 100, 200);
		pages[2].layout(200, 0, 300, 80);
		pager.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(200, pager.getLayoutParams().height);
	}
}
