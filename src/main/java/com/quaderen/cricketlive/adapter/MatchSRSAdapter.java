/*
 * Lists series entries from a JSON array in a ListView, one row per element, each showing the text
 * of the element's "info" field after its first comma. getView inflates a row only when no
 * recycled view is passed in, caches that row's child views in a ViewHolder stored as the view's
 * tag, and rebinds the text on every call. putData swaps in a new array and invalidates the list
 * so it redraws from the new data.
 */
package com.quaderen.cricketlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaderen.sports.cricketlive.R;
import com.fr.font.FontUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

public class MatchSRSAdapter extends BaseAdapter {
	Context mContext;
	JSONArray mScheduleSeries = null;
	ViewHolder mViewHolder = null;
	String mCurrentDDT = "";

	public MatchSRSAdapter(Context context, JSONArray scheduleSeries) {
		mContext = context;
		mScheduleSeries = scheduleSeries;
	}

	@Override
	public int getCount() {
		return mScheduleSeries.length();
	}

	@Override
	public Object getItem(int position) {
		Object cellContent = null;
		try {
			// When getJSONObject throws JSONException, the stack trace is printed and null is
			// returned.
			cellContent = mScheduleSeries.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cellContent;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same row only while the array is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.view_tournament_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mViewHolder.check_srs = (CheckBox) convertView.findViewById(R.id.check_srs);
			convertView.setTag(mViewHolder);
			FontUtils.setDefaultFont(mContext, convertView);
		}
		// Both branches read the holder from the tag, so a recycled view reuses the child lookups
		// made when it was inflated.
		mViewHolder = (ViewHolder) convertView.getTag();
		JSONObject cellContent = mScheduleSeries.getJSONObject(position);
		String desc = cellContent.getString("info");
		// With no comma, indexOf gives -1 and the whole string is shown, while "abc,def" shows
		// "def".
		String display = desc.substring(desc.indexOf(',') + 1);
		mViewHolder.text_name.setText(display);
		return convertView;
	}

	static class ViewHolder {
		TextView text_header_month_year;
		TextView text_name;
		CheckBox check_srs;
	}

	public JSONArray getData() {
		return mScheduleSeries;
	}

	public void putData(JSONArray scheduleSeries) {
		mScheduleSeries = scheduleSeries;
		notifyDataSetInvalidated();
	}

}
