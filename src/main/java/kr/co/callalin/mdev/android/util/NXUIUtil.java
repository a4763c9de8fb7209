/*
 * Builds simple views for alert bodies.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.widget.TextView;

public class NXUIUtil {

	/** A padded TextView showing text, for the body of an alert. */
	public static TextView makeTextView(Context context, String text, int gravity) {
		TextView textView = new TextView(context);
		// 16 dp in pixels, truncated: density 1.5 gives 24, density 2 gives 32.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(gravity);
		textView.setText(text);
		return textView;
	}
}
