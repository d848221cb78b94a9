package com.quaderen.cricketlive.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quaderen.sports.cricketlive.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;
import com.slidingmenu.lib.app.SlidingActivity;

/**
 * This is the base Activity from which the menus will extend. This is also
 * single-handedly responsible for handling the Sliding Menu.
 */

public class SlidingBaseActivity extends SlidingActivity {

	private CanvasTransformer mTransformer = null;

	/**
	 * The transformer is optional and is applied in onCreate only when it is non-null.
	 */
	public SlidingBaseActivity(CanvasTransformer mTransformer) {
		super();
		this.mTransformer = mTransformer;
	}

	public SlidingBaseActivity() {
		super();
	}

	public Button button_done, button_feedback, button_rate, button_share;
	public ListView list_match_srs;
	public View view_slider, view_slider2;

	/**
	 * Firstly, the {@code SlidingBaseActivity} will set the
	 * BehindContentView(hidden behind the content view) and the
	 * SecondaryMenuView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_tournments_list);

		// customize the SlidingActivity Menu
		SlidingMenu sm = getSlidingMenu();

		// set the behind offset
		sm.setBehindOffsetRes(R.dimen.slidingmenu_width);
		sm.setFadeDegree(0.35f);

		// initialize the SlidingMenu mode
		sm.setMode(SlidingMenu.LEFT_RIGHT);

		if (mTransformer != null) {
			// With a transformer, the behind view's scroll scale is 0, so its motion comes from
			// the transformer alone.
			sm.setBehindScrollScale(0.0f);
			sm.setBehindCanvasTransformer(mTransformer);
		}

		// Swiping over the content never opens a menu, so menus must be toggled from code.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// Set the secondary Menu (About Menu)
		sm.setSecondaryMenu(R.layout.menu_about);

		// These views are set only here, so they are null until onCreate runs.
		view_slider = sm.getMenu();
		view_slider2 = sm.getSecondaryMenu();

	}

}
