/*
 * Stores names and values in insertion order, and XML fills it through accumulate. Each getter
 * looks its key up through get, which throws JSONException for an absent key. It then casts the
 * value to the kind asked for, or parses a number from its string, throwing JSONException on a
 * mismatch. toString writes JSON text, quoting keys and string values through quote.
 */
package com.fr.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered map of names to values: Strings, JSONObjects and JSONArrays.
 */
public class JSONObject {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	/**
	 * Puts the value under the key, or appends it to the values already there, which become a
	 * JSONArray at the second value.
	 */
	void accumulate(String key, Object value) {
		Object current = map.get(key);
		if (current == null) {
			map.put(key, value);
		} else if (current instanceof JSONArray) {
			((JSONArray) current).put(value);
		} else {
			// A second value under one key turns the first into element 0 of a new array. "A" then
			// "B" gives ["A","B"], and a third value "C" is appended to that same array.
			JSONArray array = new JSONArray();
			array.put(current);
			array.put(value);
			map.put(key, array);
		}
	}

	boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public Object get(String key) {
		Object value = map.get(key);
		if (value == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return value;
	}

	public JSONObject getJSONObject(String key) {
		return cast(get(key), JSONObject.class, key);
	}

	public JSONArray getJSONArray(String key) {
		return cast(get(key), JSONArray.class, key);
	}

	public String getString(String key) {
		return cast(get(key), String.class, key);
	}

	/**
	 * Truncates toward zero through the int cast, so "3.2" gives 3 and "-1.5" gives -1; a value
	 * beyond int range clamps to Integer.MAX_VALUE or MIN_VALUE.
	 */
	public int getInt(String key) {
		return (int) getDouble(key);
	}

	public double getDouble(String key) {
		return toDouble(get(key), key);
	}

	static <T> T cast(Object value, Class<T> type, Object key) {
		if (!type.isInstance(value)) {
			throw new JSONException("[" + key + "] is not a " + type.getSimpleName() + ".");
		}
		return type.cast(value);
	}

	static double toDouble(Object value, Object key) {
		try {
			// Only a String can hold a number, so a nested object fails the cast before any
			// parsing. Spaces are trimmed, so " 150 " parses, while "" or "x" raise
			// NumberFormatException, which is rethrown as JSONException.
			return Double.parseDouble(cast(value, String.class, key).trim());
		} catch (NumberFormatException e) {
			throw new JSONException("[" + key + "] is not a number.");
		}
	}

	static String quote(String string) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : string.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static String valueToString(Object value) {
		return value instanceof String ? quote((String) value) : value.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
		}
		return sb.append('}').toString();
	}
}
