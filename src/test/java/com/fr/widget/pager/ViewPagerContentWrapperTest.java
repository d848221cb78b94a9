package com.fr.widget.pager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerContentWrapperTest {

	@Test
	public void pagerGrowsToItsFirstChildsHeightOnly() {
		Context context = RuntimeEnvironment.getApplication();
		RelativeLayout parent = new RelativeLayout(context);
		ViewPager pager = new ViewPager(context);
		parent.addView(pager);
		View page = new View(context);
		pager.addView(page);
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewPagerContentWrapper(pager));
		pager.layout(0, 0, 100, 50);
		page.layout(0, 0, 100, 200);
		pager.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(200, pager.getLayoutParams().height);
		assertEquals(RelativeLayout.LayoutParams.class, pager.getLayoutParams().getClass());

		pager.layout(0, 0, 100, 200);
		page.layout(0, 0, 100, 80);
		pager.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(200, pager.getLayoutParams().height);
	}
}
