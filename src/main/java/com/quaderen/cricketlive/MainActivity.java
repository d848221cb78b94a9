/*
 * Runs the main screen: a pager of live matches on top, a match schedule list below, and two
 * sliding menus, one listing series to filter the schedule and one holding feedback, share and
 * rate buttons. onCreate binds the views, builds the pager adapter, starts an async schedule
 * download and wires the listeners. The download's text comes back through onTaskComplete, which
 * turns the XML into JSON and fills both the schedule list and the series list, retrying after six
 * seconds when the root element is absent. The series menu's Done button filters the stored
 * matches by the checked series, and turning to landscape opens the scorecard of the current page.
 * onStart switches on device auto-rotation and records the earlier state in a preference so
 * onBackPressed can put it back.
 */
package com.quaderen.cricketlive;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quaderen.cricketlive.adapter.MatchPagerAdapter;
import com.quaderen.cricketlive.adapter.MatchSRSAdapter;
import com.quaderen.cricketlive.adapter.ScheduleListAdapter;
import com.quaderen.cricketlive.base.SlidingBaseActivity;
import com.quaderen.sports.cricketlive.R;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.XML;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;
import com.viewpagerindicator.IconPageIndicator;

/**
 * Serves as its own listener for clicks, the expand toggle, list scrolling and async task
 * completion, so each handler dispatches on a view id or a request code.
 */
public class MainActivity extends SlidingBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,  AsyncTaskListener {

	ImageButton button_option, button_info;
	ViewPager pager_match;
	IconPageIndicator pager_indicator;
	ToggleButton toggle_expand;
	MatchPagerAdapter matchPagerAdapter;
	ListView list_match_schedules;
	ScheduleListAdapter scheduleListAdapter;
	MatchSRSAdapter mSrsAdapter;
	/**
	 * These stay null until the first schedule response that has the root element; Done later
	 * indexes mScheduleSeries by series list position.
	 */
	JSONArray mScheduleMatches = null, mScheduleCountry = null,
			mScheduleSeries = null;
	/**
	 * Request code passed to the schedule task and matched in onTaskComplete to recognise its
	 * result.
	 */
	private static final int ASYNC_MATH_SCHEDULE_LIST_REQUEST = 5001;
	/**
	 * -1 means no page has been read yet; showScorecard overwrites it with the pager's current
	 * item.
	 */
	private int mCurrentPosition = -1;
	boolean isScheduleExpanded = false;
	ImageView image_help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initializeViews();

		defaultConfigurtion();
		setEventForViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Runs when the preference is empty (first start, or cleared by a back press) or when
			// auto-rotation is currently off. Example: rotation off stores "0" and turns rotation
			// on; onBackPressed later sees "0" and turns it off again.
			if (AppSettings.getValue(this, "PREF_INITIAL_AUTO_ROTAION", "")
					.equalsIgnoreCase("")
					|| Settings.System
							.getInt(getContentResolver(),
									Settings.System.ACCELEROMETER_ROTATION) == 0) {
				int stateInitialAutoRotation = Settings.System.getInt(
						getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION);
				AppSettings.setValue(this, "PREF_INITIAL_AUTO_ROTAION",
						stateInitialAutoRotation + "");
				if (stateInitialAutoRotation == 0) {
					Settings.System.putInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 1);
				}
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the pager's page refresh while the screen is hidden; onResume starts it again.
		if (matchPagerAdapter != null)
			matchPagerAdapter.disablePageRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (matchPagerAdapter != null)
			matchPagerAdapter.enablePageRefresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("MainActivity", "onConfigurationChanged() Called");
		// Landscape opens the scorecard for the match shown in the pager; other orientations only
		// reach the superclass.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// onLandscape
			showScorecard();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Turns auto-rotation back off only if it was off when onStart recorded it, then clears
		// the preference so the next onStart records afresh.
		if (AppSettings.getValue(this, "PREF_INITIAL_AUTO_ROTAION", "")
				.equalsIgnoreCase("0"))
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		AppSettings.setValue(this, "PREF_INITIAL_AUTO_ROTAION", "");

	}

	private void initializeViews() {
		button_option = (ImageButton) findViewById(R.id.button_list);
		button_info = (ImageButton) findViewById(R.id.button_info);
		pager_match = (ViewPager) findViewById(R.id.pager_match);
		pager_indicator = (IconPageIndicator) findViewById(R.id.pager_indicator);
		toggle_expand = (ToggleButton) findViewById(R.id.toggle_expand);
		list_match_schedules = (ListView) findViewById(R.id.list_match_schedules);
		// view_slider and view_slider2 are not declared here and come from SlidingBaseActivity;
		// the menu buttons and series list are looked up inside them, not in the main layout.
		button_done = (Button) view_slider.findViewById(R.id.button_done);

		button_feedback = (Button) view_slider2
				.findViewById(R.id.button_feedback);
		button_share = (Button) view_slider2.findViewById(R.id.button_share);
		button_rate = (Button) view_slider2.findViewById(R.id.button_rate);

		list_match_srs = (ListView) view_slider.findViewById(R.id.list_match_srs);

		image_help = (ImageView) findViewById(R.id.image_help);

	}

	/**
	 * Needs the views from initializeViews; setViewPager must follow setAdapter because the
	 * indicator reads the pager's adapter.
	 */
	private void defaultConfigurtion() {
		matchPagerAdapter = new MatchPagerAdapter(this, pager_match,
				pager_indicator);
		pager_match.setAdapter(matchPagerAdapter);
		pager_match.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.match_pager_margin));
		pager_indicator.setViewPager(pager_match);
		// The download is asynchronous, so both lists stay empty until onTaskComplete runs.
		loadMatchSchedules();
		FontUtils.setDefaultFont(this,
				getWindow().findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_option.setOnClickListener(this);
		button_info.setOnClickListener(this);
		toggle_expand.setOnCheckedChangeListener(this);
		list_match_schedules.setOnScrollListener(this);
		button_done.setOnClickListener(this);
		button_feedback.setOnClickListener(this);
		button_share.setOnClickListener(this);
		button_rate.setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_expand:
			// Collapsed height by default, expanded height when checked; the adapter is then told
			// to switch its page layout to match.
			int height_live = getResources().getDimensionPixelSize(
					R.dimen.main_live_match_height_collapsed);
			if (buttonView.isChecked()) {
				height_live = getResources().getDimensionPixelSize(
						R.dimen.main_live_match_height_expanded);
			}
			pager_match.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height_live));
			matchPagerAdapter.toggleExpanded();
			break;
		default:
			break;
		}
	}

	private void loadMatchSchedules() {
		try {
			// The response arrives in onTaskComplete tagged with ASYNC_MATH_SCHEDULE_LIST_REQUEST;
			// the catch only covers errors raised while building or starting the task.
			new RESTServiceTask(MainActivity.this,
					"http://synd.cricbuzz.com/j2me/1.0/sch_calender.xml",
					false, "", false, this, ASYNC_MATH_SCHEDULE_LIST_REQUEST).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_MATH_SCHEDULE_LIST_REQUEST:
			try {
				// Expects sch with mth/mch, country/ctry and series/srs; if a nested lookup fails
				// with a JSONException it is only logged and no retry is scheduled.
				JSONObject json_schedule = XML.toJSONObject(result);
				if (json_schedule != null && json_schedule.has("sch")) {
					mScheduleMatches = asArray(json_schedule.getJSONObject("sch")
							.getJSONObject("mth").get("mch"));
					mScheduleCountry = asArray(json_schedule.getJSONObject("sch")
							.getJSONObject("country").get("ctry"));
					mScheduleSeries = asArray(json_schedule.getJSONObject("sch")
							.getJSONObject("series").get("srs"));

					if (mScheduleMatches != null) {
						scheduleListAdapter = new ScheduleListAdapter(
								MainActivity.this, mScheduleMatches,
								mScheduleCountry, mScheduleSeries);
						list_match_schedules.setAdapter(scheduleListAdapter);

						// The series menu is built from the same array that Done indexes by list
						// position.
						mSrsAdapter = new MatchSRSAdapter(MainActivity.this,
								mScheduleSeries);
						list_match_srs.setAdapter(mSrsAdapter);

					}
				} else {
					// retry the schedule request after a delay, unless the screen has been left
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing())
								loadMatchSchedules();
						}
					}, 6000);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A list of one element comes from the XML as that element, not as an array.
	 */
	public static JSONArray asArray(Object value) {
		// Example: a schedule with one mch element yields a JSONObject, which is wrapped into an
		// array of length 1; two or more already arrive as a JSONArray and pass through.
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
	}

	@Override
	public void onClick(View v) {
		// button_list toggles the main sliding menu; button_info opens the secondary one.
		switch (v.getId()) {
		case R.id.button_list:
			toggle();
			break;

		case R.id.button_info:
			showSecondaryMenu();
			break;

		case R.id.button_feedback:
			// Opens a chooser for a prefilled feedback email.
			Intent feedbackMailIntent = new Intent(android.content.Intent.ACTION_SEND);
			feedbackMailIntent.setType("plain/text");
			feedbackMailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			feedbackMailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Feedback for Cricket Live");
			startActivity(Intent.createChooser(feedbackMailIntent, "Send Email"));
			break;

		case R.id.button_share:
			Intent shareMailIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareMailIntent.setType("plain/text");
			shareMailIntent.putExtra(Intent.EXTRA_EMAIL, "");
			shareMailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Download Cricket Live Android App");
			shareMailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Download CRICKET LIVE app to get latest action from the world of cricket with live scorecard for all International Tournaments and live matches.With a unique and simple layout you are never more than a few swipes away from the actions.! https://play.google.com/store/apps/details?id="
									+ getPackageName());
			startActivity(Intent.createChooser(shareMailIntent, "Send Email"));
			break;

		case R.id.button_rate:
			rateApp();
			break;

		case R.id.button_done:

			// Before the schedule has loaded, Done only closes the menu.
			if (mScheduleMatches != null && scheduleListAdapter != null) {
				String srsIds = "";
				SparseBooleanArray checked = list_match_srs
						.getCheckedItemPositions();
				// Collects the id before the first comma of each checked series' info. Example:
				// checked info "123,Name" gives srsIds "123,".
				for (int i = 0; i < list_match_srs.getCount(); i++) {
					if (checked.get(i)) {
						String info = mScheduleSeries.getJSONObject(i)
								.getString("info");
						srsIds += info.substring(0, info.indexOf(','))
								+ ",";
					}
				}

				// Empty selection restores the full schedule.
				if (srsIds.equalsIgnoreCase("")) {// if no series was
													// selected, display
													// all.
					scheduleListAdapter.putData(mScheduleMatches);
					toggle();
				} else {

					JSONArray filterArray = new JSONArray();
					for (int i = 0; i < mScheduleMatches.length(); i++) {
						String srs = mScheduleMatches.getJSONObject(i)
								.getString("srs");
						srs = srs.substring(0, srs.indexOf(','));
						// The leading comma makes the match exact: a match series "23" tests
						// ",23," against ",123," and fails, while "123" matches.
						if (("," + srsIds).contains("," + srs + ",")) {
							filterArray.put(mScheduleMatches.getJSONObject(i));
						}
					}

					// With no match the menu stays open and a toast is shown instead.
					if (filterArray.length() > 0) {
						scheduleListAdapter.putData(filterArray);
						toggle();
					} else {
						Toast.makeText(MainActivity.this,
								"No matches found.", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				toggle();
			}

			break;
		default:
			break;
		}
	}

	private void rateApp() {
		// A market: URI opens the store listing for this app's package.
		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		rateIntent.setData(Uri
				.parse("market://details?id=" + getPackageName()));
		startActivity(rateIntent);
	}

	private void showScorecard() {
		mCurrentPosition = pager_match.getCurrentItem();

		// Needs pager data and a valid page; takes the first two entries of Tm for a header like
		// "A Vs B", keeping the placeholder names when Tm is null.
		if (matchPagerAdapter.getData() != null && mCurrentPosition != -1) {
			JSONObject objLiveMatch = matchPagerAdapter.getData()
					.getJSONObject(mCurrentPosition);
			Intent liveMatchIntent = new Intent(MainActivity.this,
					LiveMatchActivity.class);

			JSONArray matchTeams = objLiveMatch.getJSONArray("Tm");
			String team1 = "Team1";
			String team2 = "Team2";
			if (matchTeams != null) {
				team1 = matchTeams.getJSONObject(0).getString("Name");
				team2 = matchTeams.getJSONObject(1).getString("Name");
			}
			liveMatchIntent.putExtra("EXTRA_MATCH_HEADER", team1 + " Vs "
					+ team2);
			// Rewrites the match datapath into the score feed path. Example:
			// "x/j2me/1.0/match/abc/" becomes "x/drmfty11/data/abc/scores.xml".
			liveMatchIntent.putExtra(
					"EXTRA_SCOREBOARD_URL",
					objLiveMatch.getString("datapath").replace(
							"/j2me/1.0/match/", "/drmfty11/data/")
							+ "scores.xml");

			startActivity(liveMatchIntent);
		}
	}

	/**
	 * Limits the help overlay to one showing per activity instance.
	 */
	boolean isHelpShown = false;

	public void loadHelpScreen() {
		if (!isHelpShown) {
			image_help.setVisibility(View.VISIBLE);
			// Hides the overlay again after 3000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					image_help.setVisibility(View.GONE);
				}
			}, 3000);
			isHelpShown = true;
		}

	}
}
