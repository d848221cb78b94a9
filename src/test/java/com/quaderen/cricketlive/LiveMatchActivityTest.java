/*
 * Opens the scorecard screen for a served scoreboard and checks one view per innings behind tab
 * buttons. It checks the text of the batting, bowling, extras, total and wicket rows with their
 * derived rates, and the previous-overs strip. It also covers the toast for an absent scoreboard,
 * refresh, and the screen's response to back and to being turned upright.
 */
package com.quaderen.cricketlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Start.await;
import static start.Start.texts;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.quaderen.sports.cricketlive.R;

public class LiveMatchActivityTest extends FeedTest {
	/**
	 * Builds a batsman's player element; a null fielder leaves the fielder attribute out. Fours
	 * and sixes are always 2 and 1, which is why every batting row shows "2 | 1".
	 */
	static String batsman(String name, String status, String bowlerId, String bowler,
			String fielderId, String fielder, int runs, int balls) {
		return "<player name='" + name + "' yetToBat='false' status='" + status + "' bowlerId='"
				+ bowlerId + "' bowler='" + bowler + "' fielderId='" + fielderId + "'"
				+ (fielder == null ? "" : " fielder='" + fielder + "'") + " runs='" + runs
				+ "' balls='" + balls + "' fours='2' sixes='1'/>";
	}

	/**
	 * Builds a bowler's player element with maidens 1, wickets 2, no-balls 0 and wides 1 in every
	 * row.
	 */
	static String bowler(String name, String overs, int runs) {
		return "<player name='" + name + "' overs='" + overs + "' maidens='1' runsoff='" + runs
				+ "' wickets='2' noballs='0' wides='1'/>";
	}

	/**
	 * Has two innings. The first covers caught, bowled, run out, stumped and not out, plus one
	 * player yet to bat. The second belongs to India, the side currentscores names as batting, and
	 * has no wickets fallen. After entity decoding, prevOvers reads 1 . 4
	 * <b>&nbsp;&nbsp;|&nbsp;&nbsp;</b> W 1wd.
	 */
	static final String SCORECARD = "<scorecard><match><result type=''/></match>"
			+ "<currentscores batteamname='India' prevOvers='1 . 4 &lt;b&gt;&amp;nbsp;&amp;nbsp;"
			+ "|&amp;nbsp;&amp;nbsp;&lt;/b&gt; W 1wd'/>"
			+ "<innings totalruns='180' totalwickets='3' totalovers='30'><batteam name='Australia'>"
			+ "<players>" + batsman("Warner", "caught", "21", "Bumrah", "11", "Kohli", 54, 60)
			+ batsman("Head", "bowled", "22", "Siraj", "0", null, 0, 0)
			+ batsman("Smith", "runout", "", "", "23", "Jadeja", 33, 41)
			+ batsman("Carey", "stumped", "24", "Ashwin", "25", "Pant", 20, 16)
			+ batsman("Maxwell", "", "0", "", "0", null, 61, 44)
			+ "<player name='Zampa' yetToBat='true'/></players></batteam>"
			+ "<bowlteam name='India'><players>" + bowler("Bumrah", "10", 44)
			+ bowler("Kohli", "0.3", 5) + bowler("Siraj", "7.3", 33) + "</players></bowlteam>"
			+ "<fallofwickets><wicket nbr='1' batsman='Head' runs='5' overs='1.2'/></fallofwickets>"
			+ "<extras byes='1' legbyes='2' wides='3' noballs='0' penalty='0' total='6'/></innings>"
			+ "<innings totalruns='41' totalwickets='0' totalovers='7.3'><batteam name='India'><players>"
			+ batsman("Rohit", "", "0", "", "0", null, 30, 25)
			+ batsman("Gill", "", "0", "", "0", null, 11, 23) + "</players></batteam>"
			+ "<bowlteam name='Australia'><players>" + bowler("Cummins", "4", 20)
			+ bowler("Starc", "4", 21) + "</players></bowlteam><fallofwickets/>"
			+ "<extras byes='0' legbyes='0' wides='0' noballs='0' penalty='0' total='0'/></innings>"
			+ "</scorecard>";
	static final String SCORES_PATH = "/drmfty11/data/1/scores.xml";

	/**
	 * Set by open for the screen opened last.
	 */
	ActivityController<LiveMatchActivity> controller;
	LiveMatchActivity activity;
	ViewAnimator innings;

	void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMatchActivity.class)
				.putExtra(LiveMatchActivity.EXTRA_MATCH_HEADER, "India Vs Australia")
				.putExtra(LiveMatchActivity.EXTRA_SCOREBOARD_URL, "http://feeds.test" + SCORES_PATH);
		// Clears toasts left by an earlier open, so an old toast cannot end the wait below.
		ShadowToast.reset();
		controller = Robolectric.buildActivity(LiveMatchActivity.class, intent).setup();
		activity = controller.get();
		innings = (ViewAnimator) activity.findViewById(R.id.view_animator);
		// await gives up silently after 20 s, so a screen that never loads is caught by the
		// assertions that follow.
		await(() -> innings.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void scorecardShowsOneViewPerInningsInItsTab() throws Exception {
		serve(SCORES_PATH, SCORECARD);
		open();
		// The header passed in the intent is shown upper-cased.
		assertEquals(" | INDIA VS AUSTRALIA", texts(activity.findViewById(R.id.text_header)));
		assertEquals(2, innings.getChildCount());
		// Each tab is labelled with its innings' batting side. Only two labels appear, since texts
		// skips hidden and empty views.
		assertEquals(" | Australia | India",
				texts((View) activity.findViewById(R.id.button_inn1).getParent()));
		assertEquals(0, innings.getDisplayedChild());
		activity.findViewById(R.id.button_inn2).performClick();
		assertEquals(1, innings.getDisplayedChild());
		assertTrue(activity.findViewById(R.id.button_inn2).isSelected());
		assertFalse(activity.findViewById(R.id.button_inn1).isSelected());
	}

	@Test
	public void battingBowlingAndWicketRowsFollowTheirRules() throws Exception {
		serve(SCORES_PATH, SCORECARD);
		open();
		View first = innings.getChildAt(0);
		// Strike rate is runs * 100 / balls to two places: 54 off 60 gives 90.00 and 61 off 44
		// gives 138.64, while 0 balls shows 0. Economy reads overs as overs.balls: 0.3 is 3 balls,
		// half an over, so 5 runs give 10.00, and 7.3 is 7.5 overs, so 33 runs give 4.40. The
		// total's rate is 180 / 30 = 6.00.
		assertEquals(" | Warner | c Kohli, b Bumrah | 54 | 60 | 2 | 1 | 90.00"
				+ " | Head | b Siraj | 0 | 0 | 2 | 1 | 0"
				+ " | Smith | run out Jadeja | 33 | 41 | 2 | 1 | 80.49"
				+ " | Carey | st Pant, b Ashwin | 20 | 16 | 2 | 1 | 125.00"
				+ " | Maxwell | not out | 61 | 44 | 2 | 1 | 138.64"
				+ " | Extras  | (b 1, lb 2, w 3, nb 0, p 0) | 6"
				+ " | Total  | (3 wkts, 30 overs) | 180 | RR: 6.00 | Yet to bat:  | Zampa"
				+ " | Bumrah | 10 | 1 | 44 | 2 | 0 | 1 | 4.40 | Kohli | 0.3 | 1 | 5 | 2 | 0 | 1 | 10.00"
				+ " | Siraj | 7.3 | 1 | 33 | 2 | 0 | 1 | 4.40"
				+ " | 1 | Head | 5 (1.2)", texts(first));
		ViewGroup batsmen = (ViewGroup) first.findViewById(R.id.linear_batsmens);
		// The not-out colour is expected at index 8 of the batsmen container, and no background at
		// index 6.
		assertEquals(activity.getResources().getColor(R.color.NOT_OUT_BG),
				((ColorDrawable) batsmen.getChildAt(8).getBackground()).getColor());
		assertEquals(null, batsmen.getChildAt(6).getBackground());
		// The second innings has no yet-to-bat player, so that row is hidden.
		assertEquals(View.GONE,
				innings.getChildAt(1).findViewById(R.id.linear_yet_to_bat).getVisibility());
		// 41 runs in 7.3 overs, read as 7.5, gives 5.466..., shown rounded to 5.47.
		assertEquals(" | RR: 5.47", texts(innings.getChildAt(1).findViewById(R.id.text_total_rr)));
	}

	@Test
	public void previousOversShowOnlyForTheSideBattingNow() throws Exception {
		serve(SCORES_PATH, SCORECARD);
		open();
		// India bats now and plays the second innings, so only that innings shows the previous
		// overs.
		assertEquals(View.GONE,
				innings.getChildAt(0).findViewById(R.id.linear_previous_overs).getVisibility());
		ViewGroup overs = (ViewGroup) innings.getChildAt(1).findViewById(R.id.linear_last4_overs);
		String[] tokens = new String[overs.getChildCount()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = texts(overs.getChildAt(i));
		}
		// Each space-separated token gets its own view with a leading space. "." shows as 0 and
		// the HTML separator renders without its tags. Only the W token is coloured, as the next
		// two checks show.
		assertArrayEquals(new String[] { " |  1", " |  0", " |  4", " |   |  ", " |  W ", " |  1wd" },
				tokens);
		assertEquals(activity.getResources().getColor(R.color.Wicket_BG),
				((ColorDrawable) overs.getChildAt(4).getBackground()).getColor());
		assertEquals(null, overs.getChildAt(5).getBackground());
	}

	@Test
	public void noInningsOrAFailedRequestShowsThatNoScoreboardIsAvailable() throws Exception {
		// Nothing is served yet, so the request fails. The second open gets a scorecard without
		// innings and must give the same toast and no innings views.
		open();
		assertEquals("No scoreboard available for this match.", ShadowToast.getTextOfLatestToast());
		serve(SCORES_PATH, "<scorecard><match/></scorecard>");
		open();
		assertEquals("No scoreboard available for this match.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, innings.getChildCount());
	}

	@Test
	public void refreshReloadsAndKeepsTheChosenInnings() throws Exception {
		serve(SCORES_PATH, SCORECARD);
		open();
		activity.findViewById(R.id.button_inn2).performClick();
		// A result type and an innings of 0 runs in 0 overs replace the served feed before the
		// refresh.
		serve(SCORES_PATH, SCORECARD.replace("type=''", "type='win'")
				.replace("totalruns='41' totalwickets='0' totalovers='7.3'",
						"totalruns='0' totalwickets='0' totalovers='0'"));
		activity.findViewById(R.id.button_refresh).performClick();
		// Waits on the text, since the child count is 2 both before and after the reload.
		await(() -> texts(innings.getCurrentView()).contains("| 0 overs) | 0 |"));
		// With 0 overs the rate shows 0 instead of a division by zero.
		assertEquals(" | RR: 0", texts(innings.getCurrentView().findViewById(R.id.text_total_rr)));
		assertEquals(2, innings.getChildCount());
		assertEquals(1, innings.getDisplayedChild());
		// Once the match has a result, the first innings labels its remaining player as not having
		// batted.
		assertEquals(" | Did not bat: ",
				texts(innings.getChildAt(0).findViewById(R.id.text_yet_to_bat)));
	}

	@Test
	@Config(qualifiers = "land")
	public void turningToPortraitClosesTheScreenAndBackDoesNothing() throws Exception {
		serve(SCORES_PATH, SCORECARD);
		open();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// isFinishing on the same instance shows the screen finished itself once turned upright.
		controller.configurationChange(portrait);
		assertTrue(activity.isFinishing());
	}
}
