/*
 * Every getter and setter goes straight to one private preferences file, so values outlive the
 * process; the no-argument getInstance returns null until getInstance(Context) has run.
 */
package kr.co.callalin.npaccount.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, kept in SharedPreferences.
 */
public class NPCommonPrefCtl {

	/**
	 * Changing the file name or a key reads earlier saved values back as their defaults.
	 */
	private static final String PREF_NAME = "NPCommonPref";
	private static final String KEY_PUSH_AGREE = "pushAgree";
	private static final String KEY_PHONE_NUMBER_SAVE_TIME = "phoneNumberSaveTime";

	private static NPCommonPrefCtl instance;

	private final Context context;
	private final SharedPreferences pref;

	private NPCommonPrefCtl(Context context) {
		this.context = context;
		this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Binds the SDK's values to the application of context. */
	public static synchronized NPCommonPrefCtl getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance and reopens the preferences.
		if (instance == null || instance.context != appContext) {
			instance = new NPCommonPrefCtl(appContext);
		}
		return instance;
	}

	public static synchronized NPCommonPrefCtl getInstance() {
		return instance;
	}

	/** 1 when advertising push is agreed, 0 until then. */
	public int getPushAgree() {
		return pref.getInt(KEY_PUSH_AGREE, 0);
	}

	public void setPushAgree(int agree) {
		// apply writes to disk in the background, but the next get already sees the new value.
		pref.edit().putInt(KEY_PUSH_AGREE, agree).apply();
	}

	/** Until when (yyyyMMddHHmmss) the phone-number setting is being processed; 0 until set. */
	public long getPhoneNumberSaveTime() {
		// Stored as a number with the digits of yyyyMMddHHmmss, so later times compare larger.
		return pref.getLong(KEY_PHONE_NUMBER_SAVE_TIME, 0);
	}

	public void setPhoneNumberSaveTime(long time) {
		pref.edit().putLong(KEY_PHONE_NUMBER_SAVE_TIME, time).apply();
	}

	/** The service's title: the application's label. */
	public String getServiceTitle() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
