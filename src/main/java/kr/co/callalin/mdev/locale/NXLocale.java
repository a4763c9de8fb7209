/*
 * Country groups that the locale manager maps a locale onto.
 */
package kr.co.callalin.mdev.locale;

public class NXLocale {

	public enum COUNTRY {
		Korea,
		/** every country other than Korea */
		Other
	}
}
