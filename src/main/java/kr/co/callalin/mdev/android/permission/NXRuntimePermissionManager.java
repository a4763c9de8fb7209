/*
 * Keeps one listener per request code between asking for permissions and the result the activity
 * forwards back. requestPermissions checks each permission first, and only when one is missing
 * does it store the listener and show the explanation, whose OK starts the system request. The
 * activity's result must then reach onRequestPermissionsResult, which removes the stored listener
 * and calls it.
 */
package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions after showing why, and hands each result to the listener kept
 * under its request code. Results come back through the activity's onRequestPermissionsResult.
 */
public class NXRuntimePermissionManager {

	private static NXRuntimePermissionManager instance;

	/**
	 * Guarded by its own lock; a later request with the same code replaces the earlier listener,
	 * and a result removes it, so each listener hears once.
	 */
	private final Map<Integer, NXRuntimePermissionListener> listeners = new HashMap<Integer, NXRuntimePermissionListener>();

	public static synchronized NXRuntimePermissionManager getInstance() {
		if (instance == null) {
			instance = new NXRuntimePermissionManager();
		}
		return instance;
	}

	/**
	 * When every permission is granted already, the listener hears so at once. Otherwise
	 * descriptionMsg is shown, and OK asks the user.
	 */
	public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode,
			String descriptionMsg, NXRuntimePermissionListener listener) {

		int[] grantResults = new int[permissions.length];
		boolean allGranted = true;
		for (int i = 0; i < permissions.length; i++) {
			// Each entry is PERMISSION_GRANTED or PERMISSION_DENIED; with an empty array
			// allGranted stays true and the listener is called at once.
			grantResults[i] = ActivityCompat.checkSelfPermission(activity, permissions[i]);
			allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
		}
		if (allGranted) {
			listener.onResult(requestCode, permissions, grantResults);
			return;
		}

		synchronized (listeners) {
			listeners.put(requestCode, listener);
		}
		showPermissionAlert(activity, descriptionMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
			}
		});
	}

	/** Shows msg with one OK button, which calls onClickListener. It may be called from any thread. */
	public void showPermissionAlert(final Activity activity, final String msg, final DialogInterface.OnClickListener onClickListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so it closes only through OK, and that click always starts the
				// system request.
				new AlertDialog.Builder(activity)
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.show();
			}
		});
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NXRuntimePermissionListener listener;
		synchronized (listeners) {
			listener = listeners.remove(requestCode);
		}
		// Codes with no stored listener, or already answered, are ignored.
		if (listener != null) {
			listener.onResult(requestCode, permissions, grantResults);
		}
	}
}
