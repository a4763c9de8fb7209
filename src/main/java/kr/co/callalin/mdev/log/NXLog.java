/*
 * Writes SDK debug lines to the Android log under one tag.
 */
package kr.co.callalin.mdev.log;

import android.util.Log;

public class NXLog {

	private static final String TAG = "NPAccount";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
