/*
 * Shows a cricket match schedule from a JSON array, one row per match. Each row has both team
 * names and images, the match label, start time and venue, plus a date header above the first
 * match of each day. getView splits the row's "desc" into teams and label and looks up drawables
 * named after the lower-cased team names. It shows the header when the row's "ddt" differs from
 * mCurrentDDT, the date of the last header shown. Each decision is stored per position in
 * hashMapHeaders so recycled rows keep it on later scrolls, and putData clears both so a new array
 * is judged from scratch.
 */
package com.quaderen.cricketlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderen.sports.cricketlive.R;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.HashMap;

public class ScheduleListAdapter extends BaseAdapter {
	Context mContext;
	JSONArray mScheduleMatches = null;
	JSONArray mScheduleCountry = null;
	JSONArray mScheduleSeries = null;
	ViewHolder mViewHolder = null;
	/**
	 * Date of the most recent row that was given a header, empty until the first row is bound.
	 */
	String mCurrentDDT = "";
	/**
	 * Maps a position to whether its header is shown, fixed the first time that position is bound.
	 */
	HashMap<Integer, Boolean> hashMapHeaders;

	public ScheduleListAdapter(Context context, JSONArray scheduleMatches, JSONArray scheduleCountry,
			JSONArray scheduleSeries) {
		super();
		mContext = context;
		mScheduleMatches = scheduleMatches;
		hashMapHeaders = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {

		return mScheduleMatches == null ? 0 : mScheduleMatches.length();
	}

	@Override
	public Object getItem(int position) {
		Object cellContent = null;
		try {
			cellContent = mScheduleMatches.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cellContent;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.view_schedule_item, null);
			mViewHolder = new ViewHolder();

			mViewHolder.realtive_header = (RelativeLayout) convertView.findViewById(R.id.realtive_header);
			mViewHolder.text_header_day_date = (TextView) convertView.findViewById(R.id.text_header_day_date);
			mViewHolder.text_header_month_year = (TextView) convertView.findViewById(R.id.text_header_month_year);
			mViewHolder.image_team1 = (ImageView) convertView.findViewById(R.id.image_team1);
			mViewHolder.image_team2 = (ImageView) convertView.findViewById(R.id.image_team2);
			mViewHolder.text_team1 = (TextView) convertView.findViewById(R.id.text_team1);
			mViewHolder.text_team2 = (TextView) convertView.findViewById(R.id.text_team2);
			mViewHolder.text_match_no = (TextView) convertView.findViewById(R.id.text_match_no);
			mViewHolder.text_match_time = (TextView) convertView.findViewById(R.id.text_match_time);
			mViewHolder.text_match_venue = (TextView) convertView.findViewById(R.id.text_match_venue);

			convertView.setTag(mViewHolder);
			FontUtils.setDefaultFont(mContext, convertView);
		}
		mViewHolder = (ViewHolder) convertView.getTag();

		JSONObject cellContent = mScheduleMatches.getJSONObject(position);
		String desc = cellContent.getString("desc");
		cellContent.getString("srs");
		String ddt = cellContent.getString("ddt");
		String team1 = "", team2 = "";
		int resIDTeam1 = 0, resIDTeam2 = 0;
		// For "A vs B, 1st Match", team1 is "A" and team2 is "B"; without " vs " both stay empty.
		if (desc.contains(" vs ")) {
			team1 = desc.substring(0, desc.indexOf(" vs "));
			team2 = desc.substring(desc.indexOf(" vs ") + 4, desc.indexOf(','));
		}

		// getIdentifier returns 0 when no drawable has that name, including for an empty team
		// name, and the checks below replace 0 with the generic team images.
		resIDTeam1 = mContext.getResources().getIdentifier(team1.toLowerCase(), "drawable", mContext.getPackageName());
		resIDTeam2 = mContext.getResources().getIdentifier(team2.toLowerCase(), "drawable", mContext.getPackageName());

		if (resIDTeam1 == 0) {
			resIDTeam1 = R.drawable.team1;
		}
		if (resIDTeam2 == 0) {
			resIDTeam2 = R.drawable.team2;
		}

		mViewHolder.image_team1.setImageResource(resIDTeam1);
		mViewHolder.image_team2.setImageResource(resIDTeam2);

		mViewHolder.text_team1.setText(team1);
		mViewHolder.text_team2.setText(team2);
		// Everything after the first comma, so " 1st Match" in the example above, leading space
		// included.
		mViewHolder.text_match_no.setText(desc.substring(desc.indexOf(',') + 1, desc.length()));
		mViewHolder.text_match_time.setText(cellContent.getString("tm") + " GMT");
		mViewHolder.text_match_venue.setText(cellContent.getString("vnu"));
		// On the first binding of a position, the header is shown only if its date differs from
		// the last header's date. Dates D1, D1, D2 bound in order at positions 0, 1, 2 give true,
		// false, true.
		if (!hashMapHeaders.containsKey(position)) {
			if (!ddt.equalsIgnoreCase(mCurrentDDT)) {
				mViewHolder.realtive_header.setVisibility(View.VISIBLE);
				mViewHolder.text_header_day_date.setText(ddt);
				mViewHolder.text_header_month_year.setText(cellContent.getString("mnth_yr").replace(',', ' '));
				hashMapHeaders.put(position, true);

				// Later rows with the same date compare against this value and hide their headers.
				mCurrentDDT = ddt;
			} else {
				mViewHolder.realtive_header.setVisibility(View.GONE);
				hashMapHeaders.put(position, false);
			}
		} else {
			// Reuses the stored decision instead of comparing dates, because mCurrentDDT holds
			// whichever date was bound last, not the date of the row above.
			mViewHolder.realtive_header.setVisibility(hashMapHeaders.get(position) ? View.VISIBLE : View.GONE);
			mViewHolder.text_header_day_date.setText(ddt);
			mViewHolder.text_header_month_year.setText(cellContent.getString("mnth_yr").replace(',', ' '));
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout realtive_header;
		TextView text_header_day_date, text_header_month_year;
		TextView text_team1, text_team2, text_match_no, text_match_time, text_match_venue;
		ImageView image_team1, image_team2;
	}

	public JSONArray getData() {
		return mScheduleMatches;
	}

	public void putData(JSONArray scheduleMatches) {
		// The headers are decided anew for the new rows.
		mScheduleMatches = scheduleMatches;
		hashMapHeaders.clear();
		// Resetting this gives the first new row a header even if its date equals the last date of
		// the old data.
		mCurrentDDT = "";
		notifyDataSetInvalidated();
	}

}
