/*
 * Unity player activity that passes activity results and permission results on to the account
 * plugin and to EtceteraPlugin, and keeps the cloud messaging plugin's foreground flag and last
 * intent up to date.
 */
package com.lanlevel.woh;

import android.content.Intent;
import android.os.Bundle;

import com.prime31.EtceteraPlugin;
import com.prime31.GoogleCloudMessagingPlugin;
import com.unity3d.player.UnityPlayerActivity;

import kr.co.callalin.npaccount.NPAccountForUnity;

public class WOHUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The account plugin instance is fetched on each callback rather than kept in a field.
		NPAccountForUnity npaccountForUnity = NPAccountForUnity.getInstance(this);
		npaccountForUnity.onActivityResult(this, requestCode, resultCode, data);
	}
	
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // EtceteraPlugin sees the permission result first, then the account plugin gets the same
        // arguments.
        EtceteraPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        NPAccountForUnity npaccountForUnity = NPAccountForUnity.getInstance(this);
        npaccountForUnity.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    @Override
	public void onStart() {
		super.onStart();
		// The flag is set true on both onStart and onResume, and false on both onPause and onStop,
		// so a paused but still visible activity counts as not in the foreground.
		GoogleCloudMessagingPlugin._isAppInForeground = true;
	}

    @Override
    public void onResume() {
        super.onResume();
        GoogleCloudMessagingPlugin._isAppInForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    	GoogleCloudMessagingPlugin._isAppInForeground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    	GoogleCloudMessagingPlugin._isAppInForeground = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only handed to the plugin; setIntent is not called, so getIntent()
        // still returns the intent the activity was started with.
        GoogleCloudMessagingPlugin.instance()._lastIntent = intent;
    }
}
