/*
 * Checks on strings where null and empty mean the same.
 */
package kr.co.callalin.mdev.util;

public class NXStringUtil {

	/** False for null and for "". */
	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}
}
