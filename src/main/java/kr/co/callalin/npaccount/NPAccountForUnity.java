/*
 * Gives the Unity side one object that sets up the SDK's singletons and forwards the activity's
 * result callbacks to the SDK's managers.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;

/**
 * The account SDK's entry for Unity: the game's scripts and the Unity activity call it.
 */
public class NPAccountForUnity {

	private static NPAccountForUnity instance;

	/** The one instance; the account SDK is set up with the activity's application. */
	public static synchronized NPAccountForUnity getInstance(Activity activity) {
		if (instance == null) {
			instance = new NPAccountForUnity();
		}
		Context context = activity.getApplicationContext();
		// Runs on every call, rebinding these singletons when the application context differs, so
		// their no-argument getInstance calls return them afterwards.
		NPCommonPrefCtl.getInstance(context);
		NXToyLocaleManager.getInstance(context);
		NPAccount.getInstance(context);
		return instance;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The activity must forward both callbacks here, or listeners registered with these
		// managers never hear back.
		NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
