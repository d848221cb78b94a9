/*
 * Checks that SlidingBaseActivity draws its open menu through the canvas transformer passed to its
 * constructor.
 */
package com.quaderen.cricketlive.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingBaseActivityTest {
	/**
	 * The list is static because the lambda is built in a super() argument, where no instance
	 * field can be reached.
	 */
	static final List<Canvas> transformed = new ArrayList<Canvas>();

	public static class TransformedMenus extends SlidingBaseActivity {
		public TransformedMenus() {
			super((canvas, percentOpen) -> transformed.add(canvas));
		}
	}

	@Test
	public void menusAreDrawnThroughTheGivenTransformer() {
		TransformedMenus activity = Robolectric.buildActivity(TransformedMenus.class).setup().get();
		// Opening the menu must make view_slider shown.
		activity.toggle();
		assertTrue(activity.view_slider.isShown());
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		((View) activity.view_slider.getParent()).draw(canvas);
		assertEquals(1, transformed.size());
		assertSame(canvas, transformed.get(0));
	}
}
