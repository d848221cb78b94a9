/*
 * Shows a live cricket scorecard in landscape: it fetches the scoreboard URL passed in the
 * launching intent, converts the XML reply to JSON and builds one page per innings inside a
 * ViewAnimator. Loading starts in onCreate through loadScoreCard and again on the refresh button,
 * and the reply arrives in onTaskComplete, which hands it to parseScorecard. parseScorecard clears
 * the animator, calls inflateAndLoadInning once per innings to add batting, bowling,
 * fall-of-wicket, extras and recent-overs sections, and labels up to four innings buttons. The
 * buttons' selected state is shared between onClick and parseScorecard, so a refresh returns to
 * the page the user was viewing.
 */
package com.quaderen.cricketlive;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.quaderen.cricketlive.adapter.ScorecardListAdapter;
import com.quaderen.cricketlive.base.BaseActivity;
import com.quaderen.sports.cricketlive.R;
import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.XML;
import com.fr.service.RESTServiceTask;

public class LiveMatchActivity extends BaseActivity implements
		AsyncTaskListener, OnClickListener {
	Button button_inn1, button_inn2, button_inn3, button_inn4, button_refresh;
	TextView text_header;
	/**
	 * Request codes passed to RESTServiceTask and matched in onTaskComplete to route the reply.
	 */
	private final static int ASYNC_LIVE_MATCHES_LIST_REQUEST = 6001,
			ASYNC_LIVE_MATCHE_SCORECARD = 6002;
	/**
	 * Intent extra keys; this activity reads only the header and the scoreboard URL.
	 */
	public final static String EXTRA_MATCH_HEADER = "EXTRA_MATCH_HEADER",
			EXTRA_SCOREBOARD_URL = "EXTRA_SCOREBOARD_URL",
			EXTRA_MATCH_VENUE = "EXTRA_MATCH_VENUE",
			EXTRA_MATCH_TIME = "EXTRA_MATCH_TIME";
	ScorecardListAdapter team1ScorecardListAdapter, team2ScorecardListAdapter;
	String extraMatchHeader = "";
	private JSONArray mLiveMatchesList = null;
	ViewAnimator view_animator;
	/**
	 * Set by parseScorecard before any innings page is built and read by inflateAndLoadInning to
	 * choose the "Yet to bat" or "Did not bat" label.
	 */
	boolean isInProgress = false;
	/**
	 * Recent-overs text taken from currentscores, with the bold separator markup already replaced
	 * by "| "; loadPrevOvers splits it into tokens.
	 */
	String prevOvers = "";
	private int mMatchID = 0;
	private String mScoresCardURL = "", mSquadsURL = "";
	JSONArray team1Players = null, team2Players = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_match);
		extraMatchHeader = getIntent().getStringExtra(EXTRA_MATCH_HEADER);
		mScoresCardURL = getIntent().getStringExtra(EXTRA_SCOREBOARD_URL);
		// Views must be bound before defaultConfiguration, which reads them and starts the first
		// load.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		setAnimations();
	}

	/**
	 * When a configuration change reaches this callback with portrait orientation, the activity
	 * finishes, so the scorecard is shown only in landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("MainActivity", "onConfigurationChanged() Called");
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back presses are consumed and do nothing, so the activity closes only through finish().
	 */
	@Override
	public void onBackPressed() {
	}

	private void initializeViews() {
		button_inn1 = (Button) findViewById(R.id.button_inn1);
		button_inn2 = (Button) findViewById(R.id.button_inn2);
		button_inn3 = (Button) findViewById(R.id.button_inn3);
		button_inn4 = (Button) findViewById(R.id.button_inn4);
		button_refresh = (Button) findViewById(R.id.button_refresh);
		view_animator = (ViewAnimator) findViewById(R.id.view_animator);
		text_header = (TextView) findViewById(R.id.text_header);
	}

	private void defaultConfiguration() {
		view_animator.setDisplayedChild(0);
		button_inn1.setSelected(true);
		// The launching intent must carry EXTRA_MATCH_HEADER, since the header is upper-cased
		// here.
		text_header.setText(extraMatchHeader.toUpperCase());
		loadScoreCard();
		// Applies the default font to the views present now; pages and rows inflated later get the
		// font applied individually as they are built.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_inn1.setOnClickListener(this);
		button_inn2.setOnClickListener(this);
		button_inn3.setOnClickListener(this);
		button_inn4.setOnClickListener(this);
		button_refresh.setOnClickListener(this);
	}

	private void setAnimations() {
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		view_animator.setInAnimation(in);
		view_animator.setOutAnimation(out);
	}

	/**
	 * The reply is delivered to onTaskComplete under ASYNC_LIVE_MATCHE_SCORECARD. An exception
	 * while starting the task is only printed, so the screen keeps whatever it last showed.
	 */
	private void loadScoreCard() {
		try {
			new RESTServiceTask(this, mScoresCardURL, true,
					"Loading scorecard...", false, this,
					ASYNC_LIVE_MATCHE_SCORECARD).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Only the scorecard request code is handled; other codes are ignored.
		switch (requestCode) {
		case ASYNC_LIVE_MATCHE_SCORECARD:
			try {
				// The service returns XML, which is converted to JSON before parsing. A
				// JSONException here shows that no scoreboard is available.
				JSONObject response = XML.toJSONObject(result);
				parseScorecard(response);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "No scoreboard available for this match.",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each innings button selects itself and deselects the other three, then shows the page
		// with the same index. parseScorecard later reads these selected flags to restore the page
		// after a refresh.
		switch (v.getId()) {
		case R.id.button_refresh:
			loadScoreCard();
			break;
		case R.id.button_inn1:
			button_inn1.setSelected(true);
			button_inn2.setSelected(false);
			button_inn3.setSelected(false);
			button_inn4.setSelected(false);
			// The page is changed only when a different one is shown, so tapping the current
			// button does not re-run the slide animation.
			if (view_animator.getDisplayedChild() != 0) {
				view_animator.setDisplayedChild(0);
			}
			break;
		case R.id.button_inn2:
			button_inn1.setSelected(false);
			button_inn2.setSelected(true);
			button_inn3.setSelected(false);
			button_inn4.setSelected(false);
			if (view_animator.getDisplayedChild() != 1) {
				view_animator.setDisplayedChild(1);
			}
			break;
		case R.id.button_inn3:
			button_inn1.setSelected(false);
			button_inn2.setSelected(false);
			button_inn3.setSelected(true);
			button_inn4.setSelected(false);
			if (view_animator.getDisplayedChild() != 2) {
				view_animator.setDisplayedChild(2);
			}
			break;
		case R.id.button_inn4:
			button_inn1.setSelected(false);
			button_inn2.setSelected(false);
			button_inn3.setSelected(false);
			button_inn4.setSelected(true);
			if (view_animator.getDisplayedChild() != 3) {
				view_animator.setDisplayedChild(3);
			}
			break;
		}
	}

	/**
	 * Any missing key or wrong type inside this method throws JSONException, which propagates to
	 * the catch in onTaskComplete and shows the no-scoreboard toast; innings pages added before
	 * the failure stay in the animator.
	 */
	private void parseScorecard(JSONObject response) {
		// Clearing first makes a refresh rebuild the pages instead of appending a second set.
		view_animator.removeAllViews();
		JSONArray innings = new JSONArray();
		Object objInnings = null;
		// Without a "scorecard" key objInnings stays null and the final else shows the toast; a
		// scorecard without "innings" shows it and returns at once.
		if (response != null && response.has("scorecard")) {
			if (response.getJSONObject("scorecard").has("innings")) {
				objInnings = response.getJSONObject("scorecard").get("innings");
			} else {
				Toast.makeText(this, "No scoreboard available for this match.",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (objInnings != null) {
			// True only when the match result type is empty. It is set before the innings loop
			// because every inflateAndLoadInning call reads it.
			isInProgress = response
					.getJSONObject("scorecard")
					.getJSONObject("match")
					.getJSONObject("result")
					.getString("type")
					.equalsIgnoreCase(
							"" // No type = live match
					);
			// Must be set before the loop, since loadPrevOvers reads this field while the matching
			// innings page is built.
			prevOvers = response.getJSONObject("scorecard")
					.getJSONObject("currentscores").getString("prevOvers")
					.replace("<b>&nbsp;&nbsp;|&nbsp;&nbsp;</b>", "| ");
			// A single innings may arrive as one object rather than an array, so it is wrapped in
			// a one-element array and both shapes use the same loop.
			if (objInnings instanceof JSONArray) {
				innings = (JSONArray) objInnings;
			} else if (objInnings instanceof JSONObject) {
				innings.put(objInnings);
			}
			for (int i = 0; i < innings.length(); i++) {
				String extras = "";
				JSONArray arrFOW = new JSONArray();
				JSONObject inning = innings.getJSONObject(i);
				int totalRun = inning.getInt("totalruns");
				int totalWickets = inning.getInt("totalwickets");
				// Read through get().toString() so the value works whether it parsed as a number
				// or as a string, for example "30.3".
				String totalOvers = inning.get("totalovers").toString();
				JSONObject objBatTeam = inning.getJSONObject("batteam");
				String batTeam = objBatTeam.getString("name");
				JSONArray arrBatting = objBatTeam.getJSONObject("players")
						.getJSONArray("player");
				JSONObject objBowlTeam = inning.getJSONObject("bowlteam");
				String bowlTeam = objBowlTeam.getString("name");
				JSONArray arrBowling = objBowlTeam.getJSONObject("players")
						.getJSONArray("player");
				// When fallofwickets is an object, its "wicket" entry may be one object or an
				// array; any other shape leaves arrFOW empty and the page shows no fall-of-wicket
				// rows.
				Object objFOWs = inning.get("fallofwickets");
				if (objFOWs != null && objFOWs instanceof JSONObject) {
					Object objarrfows = ((JSONObject) objFOWs).get("wicket");
					if (objarrfows instanceof JSONObject) {
						arrFOW.put(objarrfows);
					} else if (objarrfows instanceof JSONArray) {
						arrFOW = (JSONArray) objarrfows;
					}
				}
				// Builds the breakdown shown in parentheses; for example byes 1, legbyes 2, wides
				// 3, noballs 0, penalty 0 gives "b 1, lb 2, w 3, nb 0, p 0".
				JSONObject objExtras = inning.getJSONObject("extras");
				extras += "b " + objExtras.getInt("byes") + ", ";
				extras += "lb " + objExtras.getInt("legbyes") + ", ";
				extras += "w " + objExtras.getInt("wides") + ", ";
				extras += "nb " + objExtras.getInt("noballs") + ", ";
				extras += "p " + objExtras.getInt("penalty");
				int extraTotal = objExtras.getInt("total");

				// The last argument is true only for the innings whose batting team name matches
				// currentscores batteamname, ignoring case, so only that page shows the
				// recent-overs row.
				inflateAndLoadInning(
						batTeam,
						totalRun,
						totalWickets,
						totalOvers,
						bowlTeam,
						extras,
						extraTotal,
						arrBatting,
						arrBowling,
						arrFOW,
						response.getJSONObject("scorecard")
								.getJSONObject("currentscores")
								.getString("batteamname")
								.equalsIgnoreCase(batTeam));
				// Only the first four innings get a button; a fifth innings still gets a page but
				// no button. Buttons are made visible here and are never hidden again.
				switch (i) {
				case 0:
					button_inn1.setVisibility(View.VISIBLE);
					button_inn1.setText(batTeam);
					break;
				case 1:
					button_inn2.setVisibility(View.VISIBLE);
					button_inn2.setText(batTeam);
					break;
				case 2:
					button_inn3.setVisibility(View.VISIBLE);
					button_inn3.setText(batTeam);
					break;
				case 3:
					button_inn4.setVisibility(View.VISIBLE);
					button_inn4.setText(batTeam);
					break;
				}
			}
			// Re-selects the page of the selected button, because removeAllViews and the re-added
			// pages reset what the animator shows.
			if (button_inn1.isSelected()) {
				view_animator.setDisplayedChild(0);
			} else if (button_inn2.isSelected()) {
				view_animator.setDisplayedChild(1);
			} else if (button_inn3.isSelected()) {
				view_animator.setDisplayedChild(2);
			} else if (button_inn4.isSelected()) {
				view_animator.setDisplayedChild(3);
			}
		} else {
			Toast.makeText(this, "No scoreboard available for this match.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds one innings page and appends it to view_animator, so page indices follow the order of
	 * calls and match the innings button indices. It fills the totals, adds one row per batsman
	 * who has batted, per bowler with overs and per fallen wicket, each followed by a divider, and
	 * shows the recent-overs row only when isLoadPrevOvers is true.
	 */
	private void inflateAndLoadInning(String batTeam, int totalRuns,
			int totalWickets, String totalOvers, String bowlTeam,
			String extras, int extraTotal, JSONArray arrBatting,
			JSONArray arrBowling, JSONArray arrFOW, boolean isLoadPrevOvers) {
		String yetToBatPlayers = "";
		View inningView = View.inflate(this, R.layout.view_scorecard_inning,
				null);
		TextView text_label_extras = (TextView) inningView
				.findViewById(R.id.text_label_extras);
		TextView text_extras = (TextView) inningView
				.findViewById(R.id.text_extras);
		TextView text_extras_total = (TextView) inningView
				.findViewById(R.id.text_extras_total);
		TextView text_label_total = (TextView) inningView
				.findViewById(R.id.text_label_total);
		TextView text_total_detail = (TextView) inningView
				.findViewById(R.id.text_total_detail);
		TextView text_total_run = (TextView) inningView
				.findViewById(R.id.text_total_run);
		TextView text_total_rr = (TextView) inningView
				.findViewById(R.id.text_total_rr);
		TextView text_yet_to_bat = (TextView) inningView
				.findViewById(R.id.text_yet_to_bat);
		TextView text_yet_to_bat_players = (TextView) inningView
				.findViewById(R.id.text_yet_to_bat_players);
		LinearLayout linear_batsmens = (LinearLayout) inningView
				.findViewById(R.id.linear_batsmens);
		LinearLayout linear_bowlers = (LinearLayout) inningView
				.findViewById(R.id.linear_bowlers);
		LinearLayout linear_fow = (LinearLayout) inningView
				.findViewById(R.id.linear_fow);
		LinearLayout linear_last4_overs = (LinearLayout) inningView
				.findViewById(R.id.linear_last4_overs);
		LinearLayout linear_previous_overs = (LinearLayout) inningView
				.findViewById(R.id.linear_previous_overs);
		LinearLayout linear_yet_to_bat = (LinearLayout) inningView
				.findViewById(R.id.linear_yet_to_bat);

		text_extras.setText("(" + extras + ")");
		text_extras_total.setText(extraTotal + "");
		text_total_detail
				.setText("(" + totalWickets + " wkts, " + totalOvers + " overs)");
		text_total_run.setText(totalRuns + "");
		// Run rate is runs divided by the overs, where "30.3" is 30 overs and 3 balls. For example,
		// 180 runs in "30" overs gives "6.00". No overs yet shows "0" instead of dividing.
		double overs = toOvers(totalOvers);
		text_total_rr.setText("RR: "
				+ (overs == 0 ? "0" : String.format("%.2f", totalRuns / overs)));

		// The label depends on the activity-wide isInProgress flag, not on this innings alone.
		if (isInProgress) {
			text_yet_to_bat.setText("Yet to bat: ");
		} else {
			text_yet_to_bat.setText("Did not bat: ");
		}
		for (int i = 0; i < arrBatting.length(); i++) {
			JSONObject player = arrBatting.getJSONObject(i);
			DebugLog.d(player.toString());
			// Boolean true and a string such as "TRUE" both match here, because the value is
			// turned into text before the case-insensitive compare; matching players are only
			// listed by name.
			if (player.get("yetToBat").toString().toLowerCase()
					.equalsIgnoreCase("true")) {
				yetToBatPlayers += player.getString("name") + ", ";
			} else {
				View batsmenView = View.inflate(this,
						R.layout.view_scorecard_batsmen_item, null);
				TextView text_batsmen = (TextView) batsmenView
						.findViewById(R.id.text_batsmen);
				TextView text_bowler = (TextView) batsmenView
						.findViewById(R.id.text_bowler);
				TextView text_run = (TextView) batsmenView
						.findViewById(R.id.text_run);
				TextView text_ball = (TextView) batsmenView
						.findViewById(R.id.text_ball);
				TextView text_4s = (TextView) batsmenView
						.findViewById(R.id.text_4s);
				TextView text_6s = (TextView) batsmenView
						.findViewById(R.id.text_6s);
				TextView text_strike_rate = (TextView) batsmenView
						.findViewById(R.id.text_strike_rate);

				text_batsmen.setText(player.getString("name"));
				boolean isPlayerOut = false;
				String bowler = "";
				String fielder = "";
				// The empty-string check runs first, so an empty bowlerId never reaches getInt; a
				// zero id also counts as no bowler.
				if (!player.get("bowlerId").toString().equalsIgnoreCase("")
						&& player.getInt("bowlerId") != 0) {
					isPlayerOut = true;
					bowler = player.getString("bowler");
				}
				// A fielder counts only when the id is non-empty, non-zero and a "fielder" name is
				// present.
				if (!player.get("fielderId").toString().equalsIgnoreCase("")
						&& player.getInt("fielderId") != 0
						&& player.has("fielder")) {
					isPlayerOut = true;
					fielder = player.getString("fielder");
				}
				// Worked cases: status "caught" with fielder A and bowler B gives "c A, b B";
				// "bowled" with no fielder gives "b B"; "runout" with no bowler gives "run out A".
				if (isPlayerOut) {
					String out = getOutStatus(player.getString("status"));
					String bowlerLine = out + " " + fielder + ", b " + bowler;
					if (fielder.equalsIgnoreCase("")) {
						bowlerLine = out + " " + bowler;
					}
					if (bowler.equalsIgnoreCase("")) {
						bowlerLine = out + " " + fielder;
					}
					text_bowler.setText(bowlerLine);
				} else {
					// Batsmen with neither bowler nor fielder are shown as not out on the
					// NOT_OUT_BG colour.
					text_bowler.setText("not out");
					batsmenView.setBackgroundColor(getResources().getColor(
							R.color.NOT_OUT_BG));
				}
				text_run.setText(player.getInt("runs") + "");
				text_ball.setText(player.getInt("balls") + "");
				text_4s.setText(player.getInt("fours") + "");
				text_6s.setText(player.getInt("sixes") + "");
				// Strike rate is runs per 100 balls; for example 45 runs off 30 balls gives 45 *
				// 100.0 / 30 = "150.00". No balls faced shows "0" instead of dividing.
				if (player.getInt("balls") != 0) {
					text_strike_rate.setText(String.format(
							"%.2f",
							(player.getInt("runs") * 100.0 / player
									.getInt("balls"))));
				} else {
					text_strike_rate.setText("0");
				}
				// A full-width divider of divider_height pixels follows every row added to the
				// batting, bowling and fall-of-wicket lists.
				View divider = new View(this);
				divider.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelSize(R.dimen.divider_height)));
				divider.setBackgroundColor(getResources().getColor(
						R.color.Divider_BG));
				linear_batsmens.addView(batsmenView);
				linear_batsmens.addView(divider);
				FontUtils.setDefaultFont(this, batsmenView);
			}
		}
		for (int i = 0; i < arrBowling.length(); i++) {
			JSONObject player = arrBowling.getJSONObject(i);
			// Bowlers who have bowled no ball are not listed.
			if (player.getDouble("overs") != 0) {
				View bowlerView = View.inflate(this,
						R.layout.view_scorecard_bowler_item, null);
				TextView text_bowler = (TextView) bowlerView
						.findViewById(R.id.text_bowler);
				TextView text_over = (TextView) bowlerView
						.findViewById(R.id.text_over);
				TextView text_maiden = (TextView) bowlerView
						.findViewById(R.id.text_maiden);
				TextView text_run = (TextView) bowlerView
						.findViewById(R.id.text_run);
				TextView text_wicket = (TextView) bowlerView
						.findViewById(R.id.text_wicket);
				TextView text_noball = (TextView) bowlerView
						.findViewById(R.id.text_noball);
				TextView text_wide = (TextView) bowlerView
						.findViewById(R.id.text_wide);
				TextView text_er = (TextView) bowlerView
						.findViewById(R.id.text_er);

				text_bowler.setText(player.getString("name"));
				text_over.setText(player.get("overs") + "");
				text_maiden.setText(player.getInt("maidens") + "");
				text_run.setText(player.getInt("runsoff") + "");
				text_wicket.setText(player.getInt("wickets") + "");
				text_noball.setText(player.getInt("noballs") + "");
				text_wide.setText(player.getInt("wides") + "");
				// Economy is runsoff / overs. For example, 36 off 6 overs gives "6.00", and 33 off
				// "7.3" (7 overs and 3 balls) "4.40".
				text_er.setText(String.format(
						"%.2f",
						(player.getInt("runsoff") * 1.0 / toOvers(player
								.getString("overs")))));
				View divider = new View(this);
				divider.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelSize(R.dimen.divider_height)));
				divider.setBackgroundColor(getResources().getColor(
						R.color.Divider_BG));
				linear_bowlers.addView(bowlerView);
				linear_bowlers.addView(divider);
				FontUtils.setDefaultFont(this, bowlerView);
			}
		}
		for (int i = 0; i < arrFOW.length(); i++) {
			JSONObject player = arrFOW.getJSONObject(i);
			View fowView = View.inflate(this, R.layout.view_fall_of_wkt_item,
					null);
			TextView text_wkt_no = (TextView) fowView
					.findViewById(R.id.text_wkt_no);
			TextView text_player = (TextView) fowView
					.findViewById(R.id.text_player);
			TextView text_score_over = (TextView) fowView
					.findViewById(R.id.text_score_over);
			// Each row shows wicket number, batsman and the score with overs at the fall, for
			// example "120 (25.4)".
			text_wkt_no.setText(player.getInt("nbr") + "");
			text_player.setText(player.getString("batsman"));
			text_score_over.setText(player.getInt("runs") + " ("
					+ player.get("overs") + ")");
			View divider = new View(this);
			divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.divider_height)));
			divider.setBackgroundColor(getResources().getColor(
					R.color.Divider_BG));
			linear_fow.addView(fowView);
			linear_fow.addView(divider);
			FontUtils.setDefaultFont(this, fowView);
		}
		// Every name was appended with ", ", so a non-empty list ends with that pair; for example
		// "A, B, " becomes "A, B". With no names the whole yet-to-bat row is hidden.
		if (yetToBatPlayers.length() >= 2) {
			// drop the trailing ", " separator
			text_yet_to_bat_players.setText(yetToBatPlayers.substring(0,
					yetToBatPlayers.length() - 2));
		} else if (yetToBatPlayers.equalsIgnoreCase("")) {
			linear_yet_to_bat.setVisibility(View.GONE);
		}
		// Pages for teams not currently batting hide the recent-overs section entirely.
		if (isLoadPrevOvers) {
			loadPrevOvers(linear_last4_overs);
		} else {
			linear_previous_overs.setVisibility(View.GONE);
		}
		FontUtils.setDefaultFont(this, inningView);
		// Appending here fixes this page's index in the animator to the number of pages added
		// before it.
		view_animator.addView(inningView);
	}

	/**
	 * Rebuilds the recent-overs row from the prevOvers field, one TextView per token; the row is
	 * cleared first so repeated calls do not stack tokens.
	 */
	private void loadPrevOvers(LinearLayout linear_last4_overs) {
		linear_last4_overs.removeAllViews();
		// Each "." becomes "0" before splitting on single spaces; for example "1 . 4 | W" yields
		// the tokens "1", "0", "4", "|" and "W".
		String[] prvOversRuns = prevOvers.replace(".", "0").split(" ");
		for (int i = 0; i < prvOversRuns.length; i++) {
			// Tokens that are blank after trimming, such as those from double spaces, are skipped.
			if (prvOversRuns[i].trim().length() >= 1) {
				TextView textRun = new TextView(this);
				textRun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				textRun.setTextColor(Color.WHITE);
				textRun.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// A token containing "w" but not "wd" gets the Wicket_BG background and padding;
				// for example "W" is highlighted while "1wd" is shown plain.
				if (prvOversRuns[i].toLowerCase().trim().contains("w")
						&& !prvOversRuns[i].toLowerCase().trim().contains("wd")) {
					textRun.setText(" " + prvOversRuns[i] + " ");
					textRun.setBackgroundColor(getResources().getColor(
							R.color.Wicket_BG));
					int padding = getResources().getDimensionPixelSize(
							R.dimen.wicket_bg_padding);
					textRun.setPadding(padding, padding, padding, padding);
				} else if (prvOversRuns[i].contains("|")) {
					textRun.setText("  " + prvOversRuns[i] + "  ");
				} else {
					// Plain tokens get one leading space so adjacent values do not run together.
					textRun.setText(" " + prvOversRuns[i]);
				}
				FontUtils.setDefaultFont(this, textRun);
				linear_last4_overs.addView(textRun);
			}
		}
	}

	/**
	 * Overs written as overs.balls, for example "7.3" for 7 overs and 3 balls, as a number of
	 * overs (7.5).
	 */
	private static double toOvers(String overs) {
		String[] parts = overs.trim().split("\\.");
		return Integer.parseInt(parts[0]) + (parts.length > 1 ? Integer.parseInt(parts[1]) / 6.0 : 0);
	}

	/**
	 * Maps a dismissal status to its scorecard abbreviation, ignoring case: "caught" to "c",
	 * "bowled" to "b", "stumped" to "st", "runout" to "run out". Any other status is returned
	 * unchanged.
	 */
	private String getOutStatus(String status) {
		if (status.equalsIgnoreCase("caught")) {
			status = "c";
		}
		if (status.equalsIgnoreCase("bowled")) {
			status = "b";
		}
		if (status.equalsIgnoreCase("stumped")) {
			status = "st";
		}
		if (status.equalsIgnoreCase("runout")) {
			status = "run out";
		}
		// Written out so that any casing, such as "LBW", comes back as lower-case "lbw".
		if (status.equalsIgnoreCase("lbw")) {
			status = "lbw";
		}

		return status;
	}
}
