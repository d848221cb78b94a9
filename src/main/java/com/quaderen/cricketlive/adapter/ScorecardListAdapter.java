/*
 * Shows a batting scorecard from a JSON array, one row per batsman with name, dismissal line,
 * runs, balls, fours, sixes and strike rate. getView inflates a row only when no recycled view is
 * passed in, caches its text views in a ViewHolder kept as the view's tag, and fills them from
 * that position's JSON object. putData replaces the array and invalidates the list so every row is
 * rebound.
 */
package com.quaderen.cricketlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderen.sports.cricketlive.R;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

public class ScorecardListAdapter extends BaseAdapter {
	Context mContext;
	JSONArray mData = null;
	ViewHolder mViewHolder = null;

	public ScorecardListAdapter(Context context, JSONArray data) {
		super();
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {

		// A null array counts as empty, so the list shows no rows until data is supplied.
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		Object cellContent = null;
		try {
			// When getJSONObject throws JSONException, the stack trace is printed and null is
			// returned.
			cellContent = mData.getJSONObject(position);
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
			convertView = mInflater.inflate(R.layout.view_scorecard_item, null);
			mViewHolder = new ViewHolder();

			mViewHolder.text_batsmen = (TextView) convertView.findViewById(R.id.text_batsmen);
			mViewHolder.text_bowler = (TextView) convertView.findViewById(R.id.text_bowler);
			mViewHolder.text_run = (TextView) convertView.findViewById(R.id.text_run);
			mViewHolder.text_ball = (TextView) convertView.findViewById(R.id.text_ball);
			mViewHolder.text_4s = (TextView) convertView.findViewById(R.id.text_4s);
			mViewHolder.text_6s = (TextView) convertView.findViewById(R.id.text_6s);
			mViewHolder.text_strike_rate = (TextView) convertView.findViewById(R.id.text_strike_rate);

			convertView.setTag(mViewHolder);
			FontUtils.setDefaultFont(mContext, convertView);
		}
		// Both branches read the holder from the tag, so a recycled view skips the findViewById
		// calls.
		mViewHolder = (ViewHolder) convertView.getTag();

		JSONObject cellContent = mData.getJSONObject(position);
		int run = cellContent.getInt("runs");
		int ball = cellContent.getInt("balls");
		String bowler = "not out";
		// A nonzero bowlerId gives a line made of the status text, then ", b " and the bowler's
		// name, while zero keeps "not out".
		if (cellContent.getInt("bowlerId") != 0) {
			bowler = cellContent.getString("status") + ", b " + cellContent.getString("bowler");
		}
		mViewHolder.text_batsmen.setText(cellContent.getString("name"));
		mViewHolder.text_bowler.setText(bowler);
		mViewHolder.text_run.setText(run+"");
		mViewHolder.text_ball.setText(ball+"");
		mViewHolder.text_4s.setText(cellContent.getInt("fours")+"");
		mViewHolder.text_6s.setText(cellContent.getInt("sixes")+"");
		// a batsman who has not faced a ball yet has a strike rate of zero
		mViewHolder.text_strike_rate.setText(String.format("%.2f", (ball == 0 ? 0.0 : run*100.0 / ball)));
		return convertView;
	}

	static class ViewHolder {
		TextView text_batsmen, text_bowler, text_run, text_ball, text_4s, text_6s, text_strike_rate;
	}

	public JSONArray getData() {
		return mData;
	}

	public void putData(JSONArray data) {
		mData = data;
		notifyDataSetInvalidated();
	}

}
