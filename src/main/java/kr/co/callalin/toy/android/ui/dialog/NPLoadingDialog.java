/*
 * Spinner without progress values that back can't dismiss; its owner must close it.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner shown while the SDK waits for the server.
 */
public class NPLoadingDialog extends ProgressDialog {

	public NPLoadingDialog(Activity activity) {
		super(activity);
		setIndeterminate(true);
		setCancelable(false);
	}
}
