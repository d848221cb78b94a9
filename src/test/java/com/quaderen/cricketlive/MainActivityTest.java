/*
 * Starts the main screen over a served live feed and checks it end to end. This covers the pager
 * with one page per match and a layout per match state, and the polling that pauses with the
 * screen. It covers the expand toggle and the schedule list with day headers, its retry and its
 * series filter. It also checks the about menu's intents, the ways to open a scorecard, and the
 * auto-rotate setting saved and restored around the screen.
 */
package com.quaderen.cricketlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Start.await;
import static start.Start.page;
import static start.Start.rows;
import static start.Start.texts;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.fr.settings.AppSettings;
import com.quaderen.sports.cricketlive.R;

public class MainActivityTest extends FeedTest {
	/**
	 * Builds a live match element numbered n: series, ground and status carry n, the date
	 * attribute ends in n, and the sides are India and Australia. more adds score or
	 * man-of-the-match elements. The number n also appears in the scorecard URL the page opens.
	 */
	static String match(int n, String state, String more) {
		return "<match srs='Series " + n + "' grnd='Ground " + n
				+ "' datapath='http://feeds.test/j2me/1.0/match/" + n + "/'><state mchState='"
				+ state + "' status='Status " + n + "'/><Tme Dt='Dec 1" + n + "' stTme='09:00'/>"
				+ "<Tm Name='India' sName='IND'/><Tm Name='Australia' sName='AUS'/>" + more
				+ "</match>";
	}

	/**
	 * India is batting at 161/4 in 30.3 overs against Australia's 281/7. The page shows the
	 * bowling side's 281 as the target and passes CRR and RRR through as written.
	 */
	static final String SCORES = "<mscr><inngsdetail crr='5.1' rrr='6.2'/><btTm sName='IND'>"
			+ "<Inngs r='161' ovrs='30.3' wkts='4'/></btTm><blgTm sName='AUS'>"
			+ "<Inngs r='281' ovrs='50' wkts='7'/></blgTm></mscr>";
	/**
	 * Six matches, one per state, with states written in mixed case. Match 3 has two innings for
	 * its batting side and two man-of-the-match names. Match 5 has one name and no scores.
	 */
	static final String LIVE = "<mchdata>" + match(1, "inprogress", SCORES)
			+ match(2, "preview", "")
			+ match(3, "Complete", "<mscr><inngsdetail crr='3.4' rrr='0'/><btTm sName='AUS'>"
					+ "<Inngs r='201' ovrs='58.4' wkts='4'/><Inngs r='99' ovrs='40' wkts='10'/>"
					+ "</btTm><blgTm sName='IND'><Inngs r='210' ovrs='70.1' wkts='10'/></blgTm>"
					+ "</mscr><manofthematch NoOfPlayers='2'><mom Name='A'/><mom Name='B'/>"
					+ "</manofthematch>")
			+ match(4, "stump", SCORES)
			+ match(5, "result", "<manofthematch NoOfPlayers='1'><mom Name='Solo'/></manofthematch>")
			+ match(6, "abandoned", "") + "</mchdata>";
	/**
	 * Four fixtures over three days, two of them sharing Tue 2. Each desc is "sides,label" and
	 * each srs is "number,name". Series 14 has no fixtures, which the filter test uses to get an
	 * empty result.
	 */
	static final String SCHEDULE = "<sch><mth>"
			+ "<mch desc='India vs Australia,1st ODI' srs='11,Tour A' ddt='Mon 1' mnth_yr='Dec,2026' tm='09:00' vnu='Perth'/>"
			+ "<mch desc='England vs Pakistan,1st Test' srs='12,Tour B' ddt='Tue 2' mnth_yr='Dec,2026' tm='10:00' vnu='Leeds'/>"
			+ "<mch desc='India vs Australia,2nd ODI' srs='11,Tour A' ddt='Tue 2' mnth_yr='Dec,2026' tm='03:30' vnu='Sydney'/>"
			+ "<mch desc='Kenya vs Nepal,Final' srs='13,Cup C' ddt='Wed 3' mnth_yr='Jan,2027' tm='14:00' vnu='Nairobi'/>"
			+ "</mth><country><ctry name='India'/><ctry name='Kenya'/></country><series>"
			+ "<srs info='11,Tour A'/><srs info='12,Tour B'/><srs info='13,Cup C'/>"
			+ "<srs info='14,Cup D'/></series></sch>";

	ActivityController<MainActivity> controller;
	MainActivity activity;
	ViewPager pager;
	ListView schedule;

	/**
	 * Serves the live feed but not the schedule, so a test that needs the schedule must serve it
	 * first; then waits until the pager has pages.
	 */
	void start() throws Exception {
		serve(LIVE_PATH, LIVE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pager = (ViewPager) activity.findViewById(R.id.pager_match);
		schedule = (ListView) activity.findViewById(R.id.list_match_schedules);
		await(() -> pager.getAdapter().getCount() > 0);
	}

	/**
	 * page makes page 0 the current item before its score is read.
	 */
	String score() {
		return ((TextView) page(pager, 0).findViewById(R.id.text_curr_score)).getText().toString();
	}

	@Test
	public void liveMatchesFillThePagerAndItsIndicator() throws Exception {
		start();
		assertEquals(6, pager.getAdapter().getCount());
		// The indicator holds one icon per page inside its first child.
		ViewGroup icons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_indicator)).getChildAt(0);
		assertEquals(6, icons.getChildCount());
		// The state is upper-cased. The score is the batting side's short name, runs/wickets and
		// (overs), and the target is the bowling side's runs.
		assertEquals(" | INPROGRESS | 11 Dec | Full scoreboard | IND 161/4 (30.3) | Overs: 30.3"
				+ " | Target: 281 | Status 1 | CRR: 5.1 | RRR: 6.2 | Ground 1 | Series 1",
				texts(page(pager, 0)));
		// The status keeps its bold style under the app's condensed default typeface.
		assertEquals(Typeface.create("sans-serif-condensed", Typeface.BOLD), ((TextView) page(pager, 0)
				.findViewById(R.id.text_match_status)).getTypeface());
		View help = activity.findViewById(R.id.image_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		// The help image hides itself after 3 s of looper time.
		idleFor(3000);
		assertEquals(View.GONE, help.getVisibility());
	}

	@Test
	public void eachMatchStateShowsItsViews() throws Exception {
		start();
		String[] pages = new String[6];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = texts(page(pager, i));
		}
		// Preview, result and abandoned pages show no scores. The complete page lists the bowling
		// side's innings as 210/10(70.1), then the batting side's first innings as 201/4(58.4),
		// and joins its man-of-the-match names with ", ". Stump shows overs and rates but no score
		// line, and the result and complete pages drop the ground.
		assertArrayEquals(new String[] {
				" | INPROGRESS | 11 Dec | Full scoreboard | IND 161/4 (30.3) | Overs: 30.3"
						+ " | Target: 281 | Status 1 | CRR: 5.1 | RRR: 6.2 | Ground 1 | Series 1",
				" | PREVIEW | 12 Dec | Full scoreboard | Status 2 | Ground 2 | Series 2",
				" | COMPLETE | 13 Dec | Full scoreboard | 210/10(70.1) | 201/4(58.4) | Overs: 58.4"
						+ " | CRR: 3.4 | RRR: 0 | Target: 210 | Status 3 | CRR: 3.4 | RRR: 0"
						+ " | MOM: A, B | Series 3",
				" | STUMP | 14 Dec | Full scoreboard | Overs: 30.3 | CRR: 5.1 | RRR: 6.2"
						+ " | Target: 281 | Status 4 | CRR: 5.1 | RRR: 6.2 | Ground 4 | Series 4",
				" | RESULT | 15 Dec | Full scoreboard | Status 5 | MOM: Solo | Series 5",
				" | ABANDONED | 16 Dec | Full scoreboard | Status 6 | Ground 6 | Series 6" }, pages);
	}

	@Test
	public void liveMatchesAreFetchedAgainUntilPaused() throws Exception {
		start();
		// Only the batting runs change, so the score text shows which fetch was drawn.
		serve(LIVE_PATH, LIVE.replace("r='161'", "r='165'"));
		idleFor(5000);
		await(() -> score().startsWith("IND 165"));
		// Fetches come every 5 s; these 2 s put the pause 3 s before the next fetch was due.
		idleFor(2000);
		controller.pause();
		serve(LIVE_PATH, LIVE.replace("r='161'", "r='170'"));
		// Resuming fetches at once, so 170 appears without moving the clock.
		controller.resume();
		await(() -> score().startsWith("IND 170"));
		serve(LIVE_PATH, LIVE.replace("r='161'", "r='175'"));
		idleFor(3000); // the fetch due before the pause was cancelled: one chain runs, not two
		// The sleep lets a request already on its background thread finish and post its result,
		// and idleFor(0) runs that post, so a stray fetch would have changed the score.
		Thread.sleep(500);
		idleFor(0);
		assertEquals("IND 170/4 (30.3)", score());
		// The restarted chain's next fetch falls 5 s after the resume.
		idleFor(2000);
		await(() -> score().startsWith("IND 175"));
		controller.pause();
		serve(LIVE_PATH, LIVE.replace("r='161'", "r='180'"));
		// Two whole periods pass while paused without a fetch; resuming again fetches at once.
		idleFor(10000);
		Thread.sleep(500);
		idleFor(0);
		assertEquals("IND 175/4 (30.3)", score());
		controller.resume();
		await(() -> score().startsWith("IND 180"));
		assertEquals("IND 180/4 (30.3)", score());
	}

	@Test
	public void toggleSwitchesPagerHeightAndPageLayout() throws Exception {
		start();
		View toggle = activity.findViewById(R.id.toggle_expand);
		// Expanding sets the pager to the expanded dimension, drops the overs from the score, and
		// hides page 2's rates while keeping their space. A second click restores all three.
		toggle.performClick();
		assertEquals(activity.getResources().getDimensionPixelSize(
				R.dimen.main_live_match_height_expanded), pager.getLayoutParams().height);
		assertEquals("IND 161/4", score());
		assertEquals(View.INVISIBLE, page(pager, 2).findViewById(R.id.text_crr).getVisibility());
		toggle.performClick();
		assertEquals(activity.getResources().getDimensionPixelSize(
				R.dimen.main_live_match_height_collapsed), pager.getLayoutParams().height);
		assertEquals("IND 161/4 (30.3)", score());
		assertEquals(View.VISIBLE, page(pager, 2).findViewById(R.id.text_crr).getVisibility());
	}

	@Test
	public void scheduleShowsADateHeaderOverEachDaysFirstRow() throws Exception {
		serve(SCHEDULE_PATH, SCHEDULE);
		start();
		await(() -> schedule.getAdapter() != null);
		// A day's first row carries its day and the month and year, with the comma turned into a
		// space; the later Tue 2 row has neither. desc splits at the comma into the two sides and
		// the label, and times get " GMT".
		assertArrayEquals(new String[] {
				" | Mon 1 | Dec 2026 | India | Australia | 1st ODI | 09:00 GMT | Perth",
				" | Tue 2 | Dec 2026 | England | Pakistan | 1st Test | 10:00 GMT | Leeds",
				" | India | Australia | 2nd ODI | 03:30 GMT | Sydney",
				" | Wed 3 | Jan 2027 | Kenya | Nepal | Final | 14:00 GMT | Nairobi" }, rows(schedule));
	}

	@Test
	public void scheduleIsAskedForAgainSixSecondsAfterAFailedRequest() throws Exception {
		start();
		// Lets the failed first request finish on its background thread, so its retry is queued
		// before the clock moves.
		Thread.sleep(500);
		idleFor(5900);
		// At 5.9 s no retry has run yet; serving the file and moving 0.1 s more reaches the 6 s
		// mark.
		assertNull(schedule.getAdapter());
		serve(SCHEDULE_PATH, SCHEDULE);
		idleFor(100);
		await(() -> schedule.getAdapter() != null);
		assertEquals(4, schedule.getAdapter().getCount());
	}

	@Test
	public void aSingleLiveMatchScheduledMatchOrSeriesIsListedAndPollingGoesOn() throws Exception {
		// With only one element of a name, XML.toJSONObject yields an object, not a JSONArray.
		// This covers that path for one fixture, one series and, after the next poll, one live
		// match; the last step checks that polling goes back to six.
		serve(SCHEDULE_PATH, "<sch><mth><mch desc='Kenya vs Nepal,Final' srs='13,Cup C' ddt='Wed 3'"
				+ " mnth_yr='Jan,2027' tm='14:00' vnu='Nairobi'/></mth><country><ctry name='Kenya'/>"
				+ "</country><series><srs info='13,Cup C'/></series></sch>");
		start();
		await(() -> schedule.getAdapter() != null);
		assertArrayEquals(new String[] {
				" | Wed 3 | Jan 2027 | Kenya | Nepal | Final | 14:00 GMT | Nairobi" }, rows(schedule));
		// A series row shows the part of info after the comma.
		assertArrayEquals(new String[] { " | Cup C" }, rows(activity.list_match_srs));
		serve(LIVE_PATH, "<mchdata>" + match(1, "inprogress", SCORES.replace("r='161'", "r='165'"))
				+ "</mchdata>");
		idleFor(5000);
		await(() -> pager.getAdapter().getCount() == 1);
		assertEquals("IND 165/4 (30.3)", score());
		serve(LIVE_PATH, LIVE);
		idleFor(5000);
		await(() -> pager.getAdapter().getCount() == 6);
		assertEquals(6, pager.getAdapter().getCount());
	}

	@Test
	public void checkedSeriesFilterTheSchedule() throws Exception {
		serve(SCHEDULE_PATH, SCHEDULE);
		start();
		await(() -> schedule.getAdapter() != null);
		assertEquals(4, rows(schedule).length);
		activity.findViewById(R.id.button_list).performClick();
		assertTrue(activity.view_slider.isShown());
		ListView series = activity.list_match_srs;
		assertEquals(" | Cup C", rows(series)[2]);
		// Each item click toggles that series' check; 0 and 2 pick Tour A and Cup C.
		shadowOf(series).performItemClick(0);
		shadowOf(series).performItemClick(2);
		activity.button_done.performClick();
		assertFalse(activity.view_slider.isShown());
		// With England's series filtered out, the second ODI is now Tue 2's first row and gains
		// the header.
		assertArrayEquals(new String[] {
				" | Mon 1 | Dec 2026 | India | Australia | 1st ODI | 09:00 GMT | Perth",
				" | Tue 2 | Dec 2026 | India | Australia | 2nd ODI | 03:30 GMT | Sydney",
				" | Wed 3 | Jan 2027 | Kenya | Nepal | Final | 14:00 GMT | Nairobi" }, rows(schedule));

		activity.findViewById(R.id.button_list).performClick();
		// Unchecks both and checks the fixture-less series 14, so nothing matches. A toast shows,
		// the menu stays open, and the list keeps its last 3 rows.
		shadowOf(series).performItemClick(0);
		shadowOf(series).performItemClick(2);
		shadowOf(series).performItemClick(3);
		activity.button_done.performClick();
		assertEquals("No matches found.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.view_slider.isShown());
		assertEquals(3, schedule.getAdapter().getCount());

		// Unchecking the last series leaves none checked, which lists all 4 rows and closes the
		// menu.
		shadowOf(series).performItemClick(3);
		activity.button_done.performClick();
		assertFalse(activity.view_slider.isShown());
		assertEquals(4, schedule.getAdapter().getCount());
	}

	@Test
	public void aboutMenuStartsFeedbackShareAndRate() throws Exception {
		start();
		activity.findViewById(R.id.button_info).performClick();
		assertTrue(activity.view_slider2.isShown());
		// Feedback and share each go through a chooser wrapping the actual intent; rate opens a
		// VIEW intent for the app's store page.
		activity.button_feedback.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		activity.button_share.performClick();
		Intent share = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"details?id=com.quaderen.sports.cricketlive"));
		activity.button_rate.performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.quaderen.sports.cricketlive",
				rate.getDataString());
	}

	@Test
	public void fullScoreboardButtonOpensThatMatchsScorecard() throws Exception {
		// Served under match 3's number, which page index 2 opens.
		serve("/drmfty11/data/3/scores.xml", LiveMatchActivityTest.SCORECARD);
		start();
		page(pager, 2).findViewById(R.id.button_fullscorebord).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveMatchActivity.class.getName(), intent.getComponent().getClassName());
		// The header joins the two sides' names with " Vs ".
		assertEquals("India Vs Australia", intent.getStringExtra("EXTRA_MATCH_HEADER"));
		LiveMatchActivity scorecard = Robolectric.buildActivity(LiveMatchActivity.class, intent)
				.setup().get();
		View innings = scorecard.findViewById(R.id.view_animator);
		await(() -> ((ViewGroup) innings).getChildCount() == 2);
		assertEquals("Australia", ((TextView) scorecard.findViewById(R.id.button_inn1)).getText());
	}

	@Test
	public void landscapeOpensTheScorecardOfTheMatchOnShow() throws Exception {
		start();
		// Index 3 is match 4, whose number the expected URL below carries.
		pager.setCurrentItem(3);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Turning to landscape starts the scorecard for the page on show.
		controller.configurationChange(landscape);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveMatchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://feeds.test/drmfty11/data/4/scores.xml",
				intent.getStringExtra(LiveMatchActivity.EXTRA_SCOREBOARD_URL));
	}

	@Test
	public void autoRotationIsSwitchedOnAtStartAndPutBackOnBack() throws Exception {
		ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication()
				.getContentResolver();
		// Overrides the value of 1 that FeedTest has already set.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		start();
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
		// The value found at start is kept as "0" while the setting itself is switched on.
		assertEquals("0", AppSettings.getValue(activity, "PREF_INITIAL_AUTO_ROTAION", ""));
		activity.onBackPressed();
		assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
		// Back puts the saved value back and clears the stored one. With "" as default, this reads
		// the same whether the key was removed or set empty.
		assertEquals("", AppSettings.getValue(activity, "PREF_INITIAL_AUTO_ROTAION", ""));
	}
}
