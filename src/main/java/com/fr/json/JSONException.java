package com.fr.json;

/**
 * Thrown when a value is missing, of another kind than asked for, or does not parse. It is
 * unchecked, so the getters can be called outside a try.
 */
public class JSONException extends RuntimeException {
	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
