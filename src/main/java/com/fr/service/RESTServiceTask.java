/*
 * Works in three steps on two threads. onPreExecute shows an indeterminate progress dialog only
 * when asked to. doInBackground reads the whole body as UTF-8, or returns "" on a non-200 code or
 * any exception. onPostExecute closes the dialog and calls the listener, whose request code lets
 * one listener tell several tasks apart.
 */
package com.fr.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;

/**
 * GETs a URL off the main thread and hands the body to the listener on the main thread, with the
 * request code. A failed request hands on an empty string.
 */
public class RESTServiceTask extends AsyncTask<Void, Void, String> {
	private final Context mContext;
	private final String mUrl;
	private final boolean mShowProgress;
	private final String mProgressMessage;
	private final boolean mCancelable;
	private final AsyncTaskListener mListener;
	private final int mRequestCode;
	/**
	 * Stays null unless showProgress was set, which is why onPostExecute checks it before
	 * dismissing.
	 */
	private ProgressDialog mProgressDialog;

	public RESTServiceTask(Context context, String url, boolean showProgress,
			String progressMessage, boolean cancelable, AsyncTaskListener listener,
			int requestCode) {
		mContext = context;
		mUrl = url;
		mShowProgress = showProgress;
		mProgressMessage = progressMessage;
		mCancelable = cancelable;
		mListener = listener;
		mRequestCode = requestCode;
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress) {
			mProgressDialog = ProgressDialog.show(mContext, "", mProgressMessage, true,
					mCancelable);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			try {
				// Any final code other than 200, 204 included, gives "", the same result as a 200
				// with an empty body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					DebugLog.d(mUrl + " answered " + connection.getResponseCode());
					return "";
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				// The whole body is buffered in memory and decoded as UTF-8, whatever charset the
				// server declares.
				return body.toString("UTF-8");
			} finally {
				// Runs on both returns of the inner block, the early non-200 one included.
				connection.disconnect();
			}
		} catch (Exception e) {
			DebugLog.d(mUrl + " failed: " + e);
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A cancelable dialog may already have been closed by the user, hence the isShowing check.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mListener.onTaskComplete(result, mRequestCode);
	}
}
