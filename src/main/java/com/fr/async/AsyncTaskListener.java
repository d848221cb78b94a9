package com.fr.async;

/**
 * Receives the result of a background task on the main thread.
 */
public interface AsyncTaskListener {
	void onTaskComplete(String result, int requestCode);
}
