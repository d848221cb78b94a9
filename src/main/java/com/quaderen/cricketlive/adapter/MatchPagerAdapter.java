/*
 * Shows one ViewPager page per live cricket match, built from an XML feed that is converted to
 * JSON and fetched again on a timer. The constructor starts the first fetch. onTaskComplete
 * replaces mLiveMatchesList, notifies the pager and its icon indicator, and posts mRefresh to
 * mRefreshHandler so that loadLiveMatches runs again. Each page view is inflated once per
 * position, kept in viewsCache and tagged with a PagerViewHolder. defaultConfiguration fills that
 * holder from the match JSON. The overridden notifyDataSetChanged reruns it for every position, so
 * cached pages pick up new data and the current expand state. The full-scoreboard button on each
 * page opens LiveMatchActivity with extras taken from that page's match.
 */
package com.quaderen.cricketlive.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderen.cricketlive.LiveMatchActivity;
import com.quaderen.cricketlive.MainActivity;
import com.quaderen.sports.cricketlive.R;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.XML;
import com.fr.service.RESTServiceTask;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * One instance does four jobs: it supplies pages to the pager, supplies icons to the indicator,
 * handles every page's scoreboard button, and receives the fetch results.
 */
public class MatchPagerAdapter extends PagerAdapter implements
		IconPagerAdapter, OnClickListener, AsyncTaskListener {
	/**
	 * Request code passed to the fetch task and checked in onTaskComplete; no other code is
	 * handled there.
	 */
	private static final int ASYNC_LIVE_MATCHES_LIST_REQUEST = 5001;
	/**
	 * Delay in milliseconds between a handled response and the next fetch, so 5000 means about
	 * five seconds between polls.
	 */
	private static final int TIME_TO_REFRESH = 5000;
	MainActivity mContext;
	IconPageIndicator mPagerIndicator;
	ViewPager mPagerMatch;
	/**
	 * Page views keyed by position. Nothing removes entries, because destroyItem only detaches a
	 * view from the pager, so returning to a position reuses the same view and holder.
	 */
	SparseArray<View> viewsCache = new SparseArray<View>();
	/**
	 * Stays null until the first parsed response. While it is null, getCount is 0 and
	 * loadLiveMatches asks for a progress indicator.
	 */
	JSONArray mLiveMatchesList = null;
	/**
	 * Read by showHideViews and defaultConfiguration. setExpanded and toggleExpanded change it and
	 * then redraw all cached pages.
	 */
	private boolean mIsExpanded = false;
	/**
	 * Starts true so that the first response already schedules polling.
	 */
	private boolean mIsPageRefressEnabled = true;
	/**
	 * mRefresh is posted to this handler and, when it runs, starts another fetch through
	 * loadLiveMatches.
	 */
	private Handler mRefreshHandler = new Handler();
	private Runnable mRefresh = new Runnable() {
		public void run() {
			loadLiveMatches();
		}
	};

	/**
	 * The pager has zero pages until the first fetch started here comes back.
	 */
	public MatchPagerAdapter(MainActivity context, ViewPager pager_match,
			IconPageIndicator pager_indicator) {
		this.mContext = context;
		mPagerIndicator = pager_indicator;
		mPagerMatch = pager_match;
		loadLiveMatches();
	}

	/**
	 * Inflation and default font happen only on a cache miss. Binding the holder, data and click
	 * listener happens every time, so a reused view shows the current list.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {

		if (viewsCache.get(position, null) == null) {
			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedView = inflater.inflate(R.layout.view_live_match_item, null);

			viewsCache.put(position, inflatedView);

			// The font is applied only when the view is inflated; a cached view is not styled
			// again.
			FontUtils.setDefaultFont(mContext, inflatedView);
		}

		View view = viewsCache.get(position);

		// Order matters: the holder tag must exist before defaultConfiguration reads it and before
		// setEventForViews dereferences it.
		initializePagerViews(position);
		defaultConfiguration(position);
		setEventForViews(position);

		((ViewPager) collection).addView(view, 0);

		return view;
	}

	/**
	 * The view is only detached from the pager; it stays in viewsCache for later reuse.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves nothing, so page contents always come from the fetched list, never
		// from saved state.
		return null;
	}

	@Override
	public int getIconResId(int index) {
		// Every page gets the same indicator icon, whatever the index.
		return R.drawable.indicator_match_page;
	}

	@Override
	public int getCount() {
		return mLiveMatchesList == null ? 0 : mLiveMatchesList.length();
	}

	/**
	 * The tag marks a view that is already bound. Each findViewById lookup therefore runs once per
	 * cached view, not on every instantiation.
	 */
	private void initializePagerViews(int position) {
		View view = viewsCache.get(position);
		if (view.getTag() == null) {
			PagerViewHolder pagerViewHolder = new PagerViewHolder();
			pagerViewHolder.image_team1 = (ImageView) view
					.findViewById(R.id.image_team1);
			pagerViewHolder.image_team2 = (ImageView) view
					.findViewById(R.id.image_team2);

			pagerViewHolder.text_match_status = (TextView) view
					.findViewById(R.id.text_match_status);
			pagerViewHolder.text_match_date = (TextView) view
					.findViewById(R.id.text_match_date);

			pagerViewHolder.text_crr = (TextView) view
					.findViewById(R.id.text_crr);
			pagerViewHolder.text_rrr = (TextView) view
					.findViewById(R.id.text_rrr);

			pagerViewHolder.text_team1_score = (TextView) view
					.findViewById(R.id.text_team1_score);
			pagerViewHolder.text_team2_score = (TextView) view
					.findViewById(R.id.text_team2_score);

			pagerViewHolder.text_curr_score = (TextView) view
					.findViewById(R.id.text_curr_score);
			pagerViewHolder.text_curr_team = (TextView) view
					.findViewById(R.id.text_curr_team);
			pagerViewHolder.text_curr_overs = (TextView) view
					.findViewById(R.id.text_curr_overs);
			pagerViewHolder.text_curr_target = (TextView) view
					.findViewById(R.id.text_curr_target);

			// For Expand View
			pagerViewHolder.text_rrr_expand = (TextView) view
					.findViewById(R.id.text_rrr_expand);
			pagerViewHolder.text_crr_expand = (TextView) view
					.findViewById(R.id.text_crr_expand);
			pagerViewHolder.text_match_status_tag = (TextView) view
					.findViewById(R.id.text_match_status_tag);
			pagerViewHolder.text_match_status_tag_expand = (TextView) view
					.findViewById(R.id.text_match_status_tag_expand);
			pagerViewHolder.text_expand_grd = (TextView) view
					.findViewById(R.id.text_expand_grd);
			pagerViewHolder.text_expand_match_category = (TextView) view
					.findViewById(R.id.text_expand_match_category);

			pagerViewHolder.button_fullscorebord = (Button) view
					.findViewById(R.id.button_fullscorebord);
			view.setTag(pagerViewHolder);
		}
	}

	/**
	 * Binds one cached page to the match at the same index. Both instantiateItem and
	 * notifyDataSetChanged call it, and the second calls it for every list index. Indices without
	 * a cached view yet are skipped by the null check below.
	 */
	private void defaultConfiguration(int position) {

		View view = viewsCache.get(position);
		if (view != null) {
			PagerViewHolder pagerViewHolder = (PagerViewHolder) view.getTag();

			if (pagerViewHolder != null) {
				JSONObject pageContent = mLiveMatchesList.getJSONObject(position);

				// "state" is required. Its "mchState" decides the layout, while its "status" text
				// is only displayed.
				String matchStatusSting = pageContent.getJSONObject("state")
						.getString("mchState");
				String matchStatusTag = pageContent.getJSONObject("state")
						.getString("status");
				// Series, ground and date are optional and default to the empty string.
				String matchSrs = pageContent.has("srs") ? pageContent
						.getString("srs") : "";
				String matchGrnd = pageContent.has("grnd") ? pageContent
						.getString("grnd") : "";
				String matchDate = pageContent.has("Tme") ? pageContent
						.getJSONObject("Tme").getString("Dt") : "";

				// PREVIEW is the fallback, so any mchState not listed below gets the preview
				// layout. Matching ignores case: "Innings Break" becomes INNINGSBREAK.
				Match_Status matchStatus = Match_Status.PREVIEW;
				if (matchStatusSting.toLowerCase().equalsIgnoreCase("inprogress")) {
					matchStatus = Match_Status.INPROGRESS;
				} else if (matchStatusSting.toLowerCase().equalsIgnoreCase(
						"innings break")) {
					matchStatus = Match_Status.INNINGSBREAK;
				} else if (matchStatusSting.toLowerCase()
						.equalsIgnoreCase("preview")) {
					matchStatus = Match_Status.PREVIEW;
				} else if (matchStatusSting.toLowerCase()
						.equalsIgnoreCase("complete")) {
					matchStatus = Match_Status.COMPLETE;
				} else if (matchStatusSting.toLowerCase()
						.equalsIgnoreCase("stump")) {
					matchStatus = Match_Status.STUMP;
				} else if (matchStatusSting.toLowerCase()
						.equalsIgnoreCase("lunch")) {
					matchStatus = Match_Status.LUNCH;
				} else if (matchStatusSting.toLowerCase()
						.equalsIgnoreCase("result")) {
					matchStatus = Match_Status.RESULT;
				}

				// The raw status text is shown uppercased, not the enum name.
				pagerViewHolder.text_match_status.setText(matchStatusSting
						.toUpperCase());
				// Visibility is reset before text is filled, because a cached view would otherwise
				// keep the visibility of an earlier status.
				showHideViews(matchStatus, pagerViewHolder);

				JSONArray teamArray = pageContent.getJSONArray("Tm");

				String team1 = "";
				String team2 = "";

				// Logos are set only when there are exactly two teams; otherwise the images keep
				// whatever they showed before.
				if (teamArray.length() == 2) {
					team1 = ((JSONObject) teamArray.get(0)).getString("sName");
					team2 = ((JSONObject) teamArray.get(1)).getString("sName");

					// Each team's lowercased short name is looked up as a drawable name, so "ABC"
					// is looked up as "abc". getIdentifier gives 0 when there is no such drawable,
					// and the generic team1/team2 images are used instead.
					int resIDTeam1 = mContext
							.getResources()
							.getIdentifier(team1.toLowerCase(), "drawable",
									mContext.getPackageName());
					int resIDTeam2 = mContext
							.getResources()
							.getIdentifier(team2.toLowerCase(), "drawable",
									mContext.getPackageName());

					resIDTeam1 = resIDTeam1 == 0 ? R.drawable.team1
							: resIDTeam1;
					resIDTeam2 = resIDTeam2 == 0 ? R.drawable.team2
							: resIDTeam2;

					pagerViewHolder.image_team1.setImageResource(resIDTeam1);
					pagerViewHolder.image_team2.setImageResource(resIDTeam2);
				}

				// "Dt" needs at least one space: its first two tokens are swapped, so "A B" is
				// shown as "B A" and any later tokens are dropped.
				if (!matchDate.equalsIgnoreCase("")) {
					pagerViewHolder.text_match_date.setText(matchDate
							.split(" ")[1]
							+ " "
							+ matchDate.split(" ")[0]);
				}

				pagerViewHolder.text_match_status_tag.setText(matchStatusTag);
				pagerViewHolder.text_match_status_tag_expand
						.setText(matchStatusTag);
				pagerViewHolder.text_expand_grd.setText(matchGrnd);
				pagerViewHolder.text_expand_match_category.setText(matchSrs);

				// For PREVIEW the expanded status tag is removed from layout, which overrides the
				// INVISIBLE set in showHideViews.
				if (matchStatus == Match_Status.PREVIEW) {
					pagerViewHolder.text_match_status_tag_expand.setVisibility(View.GONE);
				} else if (matchStatus == Match_Status.INPROGRESS
						|| matchStatus == Match_Status.INNINGSBREAK
						|| matchStatus == Match_Status.COMPLETE
						|| matchStatus == Match_Status.STUMP) {

					// Live-score statuses only; LUNCH, RESULT and PREVIEW never enter this branch.
					String currMAtchTeam = "";
					String bat_team_run = "";
					String bat_team_overs = "";
					String bat_team_wicket = "";
					JSONObject jsonInnings = null;

					// Without "mscr", the score, rate and overs views keep the text from the
					// previous binding.
					if (pageContent.has("mscr")) {
						currMAtchTeam = pageContent.getJSONObject("mscr")
								.getJSONObject("btTm").getString("sName");
						pageContent.getJSONObject("mscr")
								.getJSONObject("blgTm").getString("sName");

						// "Inngs" is either a single innings object or a list of them
						Object objInnings = pageContent.getJSONObject("mscr")
								.getJSONObject("btTm").get("Inngs");

						// "Inngs" is normalised to one object; when it is a list, only its first
						// entry is read.
						if (objInnings instanceof JSONArray) {
							jsonInnings = ((JSONArray) objInnings)
									.getJSONObject(0);
						} else if (objInnings instanceof JSONObject) {
							jsonInnings = (JSONObject) objInnings;
						}

						// Numbers become strings by concatenation, so 15.2 overs shows as "15.2"
						// and an overs value of 20 shows as "20.0".
						bat_team_run = jsonInnings.getInt("r") + "";
						bat_team_overs = jsonInnings.getDouble("ovrs") + "";
						bat_team_wicket = jsonInnings.getInt("wkts") + "";
						String crr = pageContent.getJSONObject("mscr")
								.getJSONObject("inngsdetail").getDouble("crr")
								+ "";
						String rrr = pageContent.getJSONObject("mscr")
								.getJSONObject("inngsdetail").getDouble("rrr")
								+ "";

						// A run rate that is not positive is shown as zero: rrr 6.5 gives "RRR:
						// 6.5", while 0.0 or -1.0 give "RRR: 0".
						pagerViewHolder.text_crr_expand.setText("CRR: " + crr);

						pagerViewHolder.text_rrr_expand
								.setText(Double.parseDouble(rrr) > 0 ? "RRR: "
										+ rrr : "RRR: 0");

						pagerViewHolder.text_crr.setText("CRR: " + crr);
						pagerViewHolder.text_rrr
								.setText(Double.parseDouble(rrr) > 0 ? "RRR: "
										+ rrr : "RRR: 0");
						pagerViewHolder.text_curr_overs.setText("Overs: "
								+ bat_team_overs);
						pagerViewHolder.text_curr_score.setText(bat_team_run + "/"
								+ bat_team_wicket);
						pagerViewHolder.text_curr_team.setText(currMAtchTeam);
						// Cleared here and set again only when the bowling team has an innings.
						pagerViewHolder.text_curr_target.setText("");

						// The batting team is matched against the two short names ignoring case.
						// If neither matches, this stays false, and the bowling score below goes
						// into the team 1 slot.
						boolean btTeamIs1 = false;

						if (currMAtchTeam.toLowerCase().equalsIgnoreCase(team1)) {
							pagerViewHolder.text_team1_score.setText(bat_team_run
									+ "/" + bat_team_wicket + "(" + bat_team_overs
									+ ")");
							btTeamIs1 = true;
						}

						if (currMAtchTeam.toLowerCase().equalsIgnoreCase(team2)) {
							pagerViewHolder.text_team2_score.setText(bat_team_run
									+ "/" + bat_team_wicket + "(" + bat_team_overs
									+ ")");
							btTeamIs1 = false;
						}

						// Missing bowling-innings fields stay empty, so an innings with only r =
						// 150 shows "150/()". The target line shows that run total unchanged.
						if (pageContent.getJSONObject("mscr")
								.getJSONObject("blgTm").has("Inngs")) {
							String bowl_team_runs = "";
							String bowl_team_wicket = "";
							String bowl_team_overs = "";

							Object objInnings2 = pageContent
									.getJSONObject("mscr")
									.getJSONObject("blgTm").get("Inngs");

							jsonInnings = null;
							if (objInnings2 instanceof JSONArray) {
								jsonInnings = ((JSONArray) objInnings2)
										.getJSONObject(0);
							} else if (objInnings2 instanceof JSONObject) {
								jsonInnings = (JSONObject) objInnings2;
							}

							if (jsonInnings.has("r")) {
								bowl_team_runs = jsonInnings.getInt("r") + "";
							}
							if (jsonInnings.has("ovrs")) {
								bowl_team_overs = jsonInnings.getDouble("ovrs")
										+ "";
							}
							if (jsonInnings.has("wkts")) {
								bowl_team_wicket = jsonInnings.getInt("wkts") + "";
							}

							if (btTeamIs1) {
								pagerViewHolder.text_team2_score
										.setText(bowl_team_runs + "/"
												+ bowl_team_wicket + "("
												+ bowl_team_overs + ")");
							} else {
								pagerViewHolder.text_team1_score
										.setText(bowl_team_runs + "/"
												+ bowl_team_wicket + "("
												+ bowl_team_overs + ")");
							}

							pagerViewHolder.text_curr_target
									.setText("Target: " + bowl_team_runs);
						} else {
							// With no bowling innings, the slot of the team that is not batting is
							// cleared.
							if (btTeamIs1) {
								pagerViewHolder.text_team2_score.setText("");
							} else {
								pagerViewHolder.text_team1_score.setText("");
							}
						}
					}

					// Live statuses use a single combined line instead of the per-team scores. For
					// team "ABC" at 120 runs, 3 wickets and 15.2 overs, the collapsed page shows
					// "ABC 120/3 (15.2)" and the expanded page shows "ABC 120/3".
					if (matchStatus == Match_Status.INPROGRESS
							|| matchStatus == Match_Status.INNINGSBREAK || matchStatus == Match_Status.STUMP) {
						pagerViewHolder.text_team1_score.setVisibility(View.INVISIBLE);
						pagerViewHolder.text_team2_score.setVisibility(View.INVISIBLE);
						pagerViewHolder.text_curr_team.setVisibility(View.INVISIBLE);

						if (!mIsExpanded) {
							pagerViewHolder.text_curr_score
									.setText(currMAtchTeam + " " + bat_team_run
											+ "/" + bat_team_wicket + " ("
											+ bat_team_overs + ")");
						} else {
							pagerViewHolder.text_curr_score
									.setText(currMAtchTeam + " " + bat_team_run
											+ "/" + bat_team_wicket);
						}
					}
				}

				// When "NoOfPlayers" is 1, "mom" is read as a single object; otherwise it is read
				// as an array indexed up to NoOfPlayers. Names "X" and "Y" become "MOM: X, Y",
				// which replaces the ground text. With zero players the string stays empty and the
				// ground text is kept.
				if ((matchStatus == Match_Status.COMPLETE || matchStatus == Match_Status.RESULT)
						&& pageContent.has("manofthematch")) {
					String mom = "";
					JSONObject momObject =  pageContent
							.getJSONObject("manofthematch");
					if(momObject.getInt("NoOfPlayers") == 1) {
						mom = momObject.getJSONObject(
								"mom").getString("Name")
								+ ", ";
					} else {
						for (int i = 0; i < momObject.getInt("NoOfPlayers"); i++) {
							mom = mom
									+ momObject.getJSONArray("mom")
											.getJSONObject(i).getString("Name")
									+ ", ";
						}
					}
					// drop the trailing ", "
					if(mom.length() > 2)
						pagerViewHolder.text_expand_grd.setText("MOM: "
                            + mom.substring(0, mom.length() - 2));
				}

				// onClick reads this position back to find which match was tapped.
				pagerViewHolder.button_fullscorebord.setTag(position);
			}
		}
	}

	/**
	 * Everything is made visible first and then hidden by status, with expanded mode applied last.
	 * For example, LUNCH hides the current score and team and removes the expanded tag, and its
	 * rate views stay visible only while collapsed.
	 */
	private void showHideViews(Match_Status match_Status,
			PagerViewHolder pagerViewHolder) {
		pagerViewHolder.text_match_status.setVisibility(View.VISIBLE);
		pagerViewHolder.text_match_date.setVisibility(View.VISIBLE);
		pagerViewHolder.text_crr.setVisibility(View.VISIBLE);
		pagerViewHolder.text_rrr.setVisibility(View.VISIBLE);
		pagerViewHolder.text_team1_score.setVisibility(View.VISIBLE);
		pagerViewHolder.text_team2_score.setVisibility(View.VISIBLE);
		pagerViewHolder.text_match_status_tag.setVisibility(View.VISIBLE);
		pagerViewHolder.text_curr_score.setVisibility(View.VISIBLE);
		pagerViewHolder.text_curr_team.setVisibility(View.VISIBLE);
		pagerViewHolder.text_curr_overs.setVisibility(View.VISIBLE);
		pagerViewHolder.text_curr_target.setVisibility(View.VISIBLE);
		pagerViewHolder.text_rrr_expand.setVisibility(View.VISIBLE);
		pagerViewHolder.text_crr_expand.setVisibility(View.VISIBLE);
		pagerViewHolder.text_match_status_tag_expand.setVisibility(View.VISIBLE);
		pagerViewHolder.text_expand_grd.setVisibility(View.VISIBLE);
		pagerViewHolder.text_expand_match_category.setVisibility(View.VISIBLE);

		if (match_Status == Match_Status.INPROGRESS
				|| match_Status == Match_Status.INNINGSBREAK
				 ) {
			pagerViewHolder.text_crr.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_rrr.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_match_status_tag.setVisibility(View.INVISIBLE);
		} else if (match_Status == Match_Status.PREVIEW) {
			pagerViewHolder.text_team1_score.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_team2_score.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_crr.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_rrr.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_curr_score.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_curr_team.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_match_status_tag_expand
					.setVisibility(View.INVISIBLE);
		} else if (match_Status == Match_Status.COMPLETE
				|| match_Status == Match_Status.RESULT
				|| match_Status == Match_Status.STUMP
				|| match_Status == Match_Status.LUNCH ) {
		pagerViewHolder.text_curr_score.setVisibility(View.INVISIBLE);
		pagerViewHolder.text_curr_team.setVisibility(View.INVISIBLE);
		pagerViewHolder.text_match_status_tag_expand.setVisibility(View.GONE);
		}

		if (mIsExpanded) {
			pagerViewHolder.text_crr.setVisibility(View.INVISIBLE);
			pagerViewHolder.text_rrr.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Every page's button shares this adapter as its listener; the page is identified only by the
	 * button's position tag.
	 */
	private void setEventForViews(int position) {
		View view = viewsCache.get(position);
		PagerViewHolder pagerViewHolder = (PagerViewHolder) view.getTag();
		pagerViewHolder.button_fullscorebord.setOnClickListener(this);
	}

	/**
	 * The position tag is converted through toString and parsed back to an int. The match must
	 * have "Tme" with "Dt" and "stTme", a "Tm" array with two entries, and "datapath".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_fullscorebord:
			int position = Integer.parseInt(v.getTag().toString());
			JSONObject objLiveMatch = mLiveMatchesList.getJSONObject(position);
			Intent liveMatchIntent = new Intent(mContext,
					LiveMatchActivity.class);
			JSONObject matchTime = objLiveMatch.getJSONObject("Tme");
			JSONArray matchTeams = objLiveMatch.getJSONArray("Tm");
			String team1 = "Team1";
			String team2 = "Team2";
			if (matchTeams != null) {
				team1 = matchTeams.getJSONObject(0).getString("Name");
				team2 = matchTeams.getJSONObject(1).getString("Name");
			}
			liveMatchIntent.putExtra("EXTRA_MATCH_TIME", matchTime.getString("Dt")
							+ " " + matchTime.getString("stTme")
					);
			liveMatchIntent.putExtra("EXTRA_MATCH_VENUE", objLiveMatch.has("grnd") ? objLiveMatch
					.getString("grnd") : "");
			liveMatchIntent.putExtra("EXTRA_MATCH_HEADER", team1 + " Vs " + team2);
			// The scoreboard URL is built from "datapath" by replacing the "/j2me/1.0/match/"
			// segment with "/drmfty11/data/" and appending "scores.xml". For example,
			// ".../j2me/1.0/match/X/" becomes ".../drmfty11/data/X/scores.xml".
			liveMatchIntent.putExtra("EXTRA_SCOREBOARD_URL", objLiveMatch.getString("datapath")
					.replace("/j2me/1.0/match/", "/drmfty11/data/") + "scores.xml");

			mContext.startActivity(liveMatchIntent);

			break;

		default:
			break;
		}
	}

	/**
	 * Each call starts a new task whose result arrives in onTaskComplete. Progress is requested
	 * only before the first list exists. If creating or executing the task throws, the exception
	 * is printed and nothing is scheduled, so polling stops until enablePageRefresh runs.
	 */
	private void loadLiveMatches() {
		try {
			boolean showProgress = mLiveMatchesList == null;
			new RESTServiceTask(mContext,
					"http://synd.cricbuzz.com/j2me/1.0/livematches.xml", showProgress, "", false,
					this, ASYNC_LIVE_MATCHES_LIST_REQUEST).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The XML text is converted to JSON, and "mchdata.match" is passed through
	 * MainActivity.asArray. On success, the adapter redraws its cached pages, the indicator
	 * rebuilds its icons, and the activity's loadHelpScreen is called, once for every such
	 * response.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_LIVE_MATCHES_LIST_REQUEST:
			try {
				JSONObject response = XML.toJSONObject(result);
				if (response != null && response.has("mchdata")) {
					JSONObject liveMatchObject = response
							.getJSONObject("mchdata");
					mLiveMatchesList = MainActivity.asArray(liveMatchObject.get("match"));

					if (mLiveMatchesList == null) {
						break;
					}

					this.notifyDataSetChanged();
					mPagerIndicator.notifyDataSetChanged();

					mContext.loadHelpScreen();

				}

				
				// The next fetch is scheduled TIME_TO_REFRESH ms after each completed response,
				// even if it had no "mchdata", and replaces any fetch still pending. If parsing
				// throws, or the list is null (break above), nothing is scheduled and polling
				// stops until enablePageRefresh runs.
				if (mIsPageRefressEnabled) {

					mRefreshHandler.removeCallbacks(mRefresh);
					mRefreshHandler.postDelayed(mRefresh, TIME_TO_REFRESH);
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
	 * Redraws only when the value actually changes, unlike toggleExpanded, which always redraws.
	 */
	public void setExpanded(boolean expanded) {
		if (mIsExpanded != expanded) {
			mIsExpanded = expanded;
			this.notifyDataSetChanged();
		}
	}
	
	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void toggleExpanded() {
		mIsExpanded = !mIsExpanded;
		this.notifyDataSetChanged();
	}

	/**
	 * Fetches at once only when polling was disabled. Calling it while already enabled does
	 * nothing, so no second polling chain is started.
	 */
	public void enablePageRefresh() {
		if (!mIsPageRefressEnabled) {
			mIsPageRefressEnabled = true;
			loadLiveMatches();
		}
	}

	/**
	 * This cancels the pending fetch and stops rescheduling. A request already in flight still
	 * completes and updates the pages.
	 */
	public void disablePageRefresh() {
		mIsPageRefressEnabled = false;
		mRefreshHandler.removeCallbacks(mRefresh);
	}

	/**
	 * The constants are compared only by identity, so their order has no effect.
	 */
	enum Match_Status {
		INNINGSBREAK, INPROGRESS, PREVIEW, STUMP, LUNCH, COMPLETE, RESULT
	};

	/**
	 * super runs first so the pager re-checks its count. Then every index of the current list is
	 * rebound, and indices without a cached view are skipped inside defaultConfiguration.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mLiveMatchesList != null) {
			for (int i = 0; i < mLiveMatchesList.length(); i++) {
				defaultConfiguration(i);
			}
		}
	}

	/**
	 * Holds the view lookups made once per cached page; it is stored as that page's tag.
	 */
	static class PagerViewHolder {
		TextView text_match_status;
		TextView text_match_date;

		ImageView image_team1;
		ImageView image_team2;

		TextView text_team1_score;
		TextView text_team2_score;

		TextView text_crr;
		TextView text_rrr;

		TextView text_curr_team;
		TextView text_curr_score;
		TextView text_curr_overs;
		TextView text_curr_target;

		Button button_fullscorebord;

		// For Expand View
		TextView text_rrr_expand;
		TextView text_crr_expand;
		TextView text_match_status_tag;
		TextView text_match_status_tag_expand;
		TextView text_expand_grd;
		TextView text_expand_match_category;

	}

	/**
	 * Returns the adapter's own list reference, which is null before the first parse and replaced
	 * by each refresh.
	 */
	public JSONArray getData() {
		return mLiveMatchesList;
	}
}
