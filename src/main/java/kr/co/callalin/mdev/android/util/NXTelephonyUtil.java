/*
 * Reads the device's own phone number from the telephony service.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NXTelephonyUtil {

	/** The device's line-1 number: null or "" when there is none. Needs READ_PHONE_STATE. */
	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when the telephony service is absent.
		return telephonyManager == null ? null : telephonyManager.getLine1Number();
	}
}
