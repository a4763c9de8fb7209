/*
 * Both lookups follow the application's current configuration, so a locale change shows on the
 * next call.
 */
package kr.co.callalin.npaccount;

import android.content.Context;

import kr.co.callalin.mdev.locale.NXLocale;

/**
 * The SDK's strings and country, from the application's resources and locale.
 */
public class NXToyLocaleManager {

	private static NXToyLocaleManager instance;

	private final Context context;

	private NXToyLocaleManager(Context context) {
		this.context = context;
	}

	public static synchronized NXToyLocaleManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance; the no-argument getInstance is
		// null until this has run.
		if (instance == null || instance.context != appContext) {
			instance = new NXToyLocaleManager(appContext);
		}
		return instance;
	}

	public static synchronized NXToyLocaleManager getInstance() {
		return instance;
	}

	public String getString(int resId) {
		return context.getString(resId);
	}

	public NXLocale.COUNTRY getCountry() {
		String country = context.getResources().getConfiguration().locale.getCountry();
		// Only the region matters: ko-rKR gives Korea, while ko alone, an empty region or any
		// other region gives Other.
		return "KR".equals(country) ? NXLocale.COUNTRY.Korea : NXLocale.COUNTRY.Other;
	}
}
