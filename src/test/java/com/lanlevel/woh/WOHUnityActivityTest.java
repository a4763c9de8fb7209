/*
 * Checks the launcher activity and AppPreferences under Robolectric. The launched activity is a
 * WOHUnityActivity and is also UnityPlayer.currentActivity. Saved preferences load back with plain
 * line ends, each missing precondition gives its own error JSON, and GCM tokens stay the same for
 * one sender. The activity lifecycle drives GoogleCloudMessagingPlugin's static foreground flag
 * and hands new intents to the plugin.
 */
package com.lanlevel.woh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.prime31.GoogleCloudMessagingPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WOHUnityActivityTest {

    @Test
    public void launcherActivityStartsAsUnityCurrentActivity() throws Exception {
        Activity activity = Host.launch();

        assertTrue(activity instanceof WOHUnityActivity);
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void savedPreferencesLoadBackWithNewlineEnds() throws Exception {
        Host.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The CR of each CRLF is dropped, and a newline is added after the last line as well.
        AppPreferences.savePreferences("music=on\r\nsound=off");

        assertEquals("music=on\nsound=off\n", AppPreferences.loadPreferences());
    }

    @Test
    public void missingPermissionStorageOrFileGiveErrorJson() throws Exception {
        Host.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted but no permission is granted; the "No preferences file found!" result
        // further down shows that this save wrote nothing.
        AppPreferences.savePreferences("not written");
        assertEquals("{\"error\":\"Don't have external storage permissions!\"}", AppPreferences.loadPreferences());

        // Each step removes one obstacle, which shows the order of the checks: missing permission
        // is reported ahead of a missing file, and unmounted storage is reported even with
        // permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("{\"error\":\"No preferences file found!\"}", AppPreferences.loadPreferences());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("{\"error\":\"Can't get external storage: unmounted\"}", AppPreferences.loadPreferences());
    }

    @Test
    public void gcmTokenIsStablePerSenderAndEmptyWhenRefused() throws Exception {
        Host.launch();

        String token = AppPreferences.getGCMToken("123456789012");

        assertFalse(token.isEmpty());
        assertEquals(token, AppPreferences.getGCMToken("123456789012"));
        // An empty sender gives an empty string, not a token or an exception.
        assertEquals("", AppPreferences.getGCMToken(""));
    }

    @Test
    public void foregroundFlagFollowsLifecycleAndNewIntentIsKept() {
        ActivityController<WOHUnityActivity> controller = Robolectric.buildActivity(WOHUnityActivity.class).create();
        // Cleared after create, so that only start can have made it true on the next line.
        GoogleCloudMessagingPlugin._isAppInForeground = false;

        controller.start();
        assertTrue(GoogleCloudMessagingPlugin._isAppInForeground);
        controller.resume().pause();
        assertFalse(GoogleCloudMessagingPlugin._isAppInForeground);
        controller.resume();
        assertTrue(GoogleCloudMessagingPlugin._isAppInForeground);
        controller.pause();
        // Forced true after pause, so the assertion below shows that stop clears the flag by
        // itself and not only through pause.
        GoogleCloudMessagingPlugin._isAppInForeground = true;
        controller.stop();
        assertFalse(GoogleCloudMessagingPlugin._isAppInForeground);

        Intent intent = new Intent("com.lanlevel.woh.MESSAGE");
        controller.newIntent(intent);
        // assertSame: the plugin keeps the very Intent handed to onNewIntent, not a copy.
        assertSame(intent, GoogleCloudMessagingPlugin.instance()._lastIntent);
    }
}
