/*
 * The app's start under Robolectric, its host here: serves the feeds of a folder (the setting
 * "feeds", stubs/feeds by default) through the feed stand-in, launches MainActivity, lets the
 * first loads complete and prints what the main screen shows: each pager page and each schedule
 * row. It opens and closes the two menus and prints them, then presses each page's
 * full-scoreboard button and prints each innings of that scorecard screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quaderen.cricketlive.LiveMatchActivity;
import com.quaderen.cricketlive.MainActivity;
import com.quaderen.sports.cricketlive.R;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = FeedServer.start(new File(System.getProperty("feeds", "stubs/feeds")));
		FeedServer.useAsProxy(server);
		try {
			// A device's auto-rotate setting, off as MainActivity finds it on first start.
			Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewPager pager = (ViewPager) main.findViewById(R.id.pager_match);
			ListView schedule = (ListView) main.findViewById(R.id.list_match_schedules);
			await(() -> pager.getAdapter().getCount() > 0 && schedule.getAdapter() != null);
			int pages = pager.getAdapter().getCount();
			System.out.println("== Live matches: " + pages + " pages");
			for (int i = 0; i < pages; i++) {
				System.out.println("-- page " + (i + 1) + ":" + texts(page(pager, i)));
			}
			System.out.println("== Schedule");
			for (String row : rows(schedule)) {
				System.out.println("--" + row);
			}
			main.toggle();
			System.out.println("== Series menu, open: " + main.view_slider.isShown()
					+ texts(main.button_done));
			for (String row : rows(main.list_match_srs)) {
				System.out.println("--" + row);
			}
			main.showSecondaryMenu();
			System.out.println("== About menu, open: " + main.view_slider2.isShown()
					+ texts(main.view_slider2));
			main.toggle();
			System.out.println("== Menus closed: "
					+ !(main.view_slider.isShown() || main.view_slider2.isShown()));
			for (int i = 0; i < pages; i++) {
				page(pager, i).findViewById(R.id.button_fullscorebord).performClick();
				Intent intent = shadowOf(main).getNextStartedActivity();
				ShadowToast.reset();
				LiveMatchActivity scorecard = Robolectric
						.buildActivity(LiveMatchActivity.class, intent).setup().get();
				ViewAnimator innings = (ViewAnimator) scorecard.findViewById(R.id.view_animator);
				await(() -> innings.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
				System.out.println("== Full scoreboard of page " + (i + 1) + ":"
						+ texts(scorecard.findViewById(R.id.text_header)));
				if (ShadowToast.getLatestToast() != null) {
					System.out.println(ShadowToast.getTextOfLatestToast());
				}
				int[] tabs = { R.id.button_inn1, R.id.button_inn2, R.id.button_inn3, R.id.button_inn4 };
				for (int t = 0; t < innings.getChildCount(); t++) {
					scorecard.findViewById(tabs[t]).performClick();
					System.out.println("-- innings " + (t + 1) + ":"
							+ texts(innings.getCurrentView()));
				}
			}
		} finally {
			server.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, or 20 s pass. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
	}

	/** The pager's page for the position, brought in by making it the current item. */
	public static View page(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (Integer.valueOf(position).equals(page.findViewById(R.id.button_fullscorebord).getTag())) {
				return page;
			}
		}
		return null;
	}

	/** The texts of each row that the list's adapter makes, in order; none without an adapter. */
	public static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = texts(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The texts of the visible text views in the view, in order, each after " | ". */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			return text.length() == 0 ? "" : " | " + text;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
