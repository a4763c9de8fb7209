/*
 * Themes a dialog fragment from its arguments.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A DialogFragment whose dialog takes the theme given under "android:theme" in the arguments.
 */
public class NPDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arg = getArguments();
		if (arg != null) {
			// Runs before the dialog is built; a missing key reads as 0, which leaves the default
			// theme.
			setStyle(STYLE_NORMAL, arg.getInt("android:theme"));
		}
	}
}
