/*
 * Keeps values in the order they were put and gives them back by position. An index outside 0 to
 * length() - 1 throws JSONException rather than IndexOutOfBoundsException.
 */
package com.fr.json;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of values: Strings, JSONObjects and JSONArrays.
 */
public class JSONArray {
	private final List<Object> list = new ArrayList<Object>();

	public JSONArray put(Object value) {
		list.add(value);
		return this;
	}

	public int length() {
		return list.size();
	}

	public Object get(int index) {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}

	public JSONObject getJSONObject(int index) {
		// The value must be a JSONObject; any other kind, such as a String, throws JSONException
		// naming the index.
		return JSONObject.cast(get(index), JSONObject.class, index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Object value : list) {
			// The buffer grows past "[" as soon as the first value is written, so each later value
			// gets a comma before it.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(value));
		}
		return sb.append(']').toString();
	}
}
