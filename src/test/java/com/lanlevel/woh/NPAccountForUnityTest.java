/*
 * Checks that the launched activity forwards activity results and permission results to the SDK's
 * managers. Each test launches the manifest's launcher, registers a callback or listener, then
 * replays what Android would deliver.
 */
package com.lanlevel.woh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;

/** Results that reach WOHUnityActivity go through NPAccountForUnity to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountForUnityTest {

    @Test
    public void activityResultReachesItsCallbackOnce() throws Exception {
        // The launcher is expected to be WOHUnityActivity; the cast fails otherwise.
        WOHUnityActivity activity = (WOHUnityActivity) Host.launch();
        List<Integer> results = new ArrayList<>();
        NPActivityResultManager.getInstance().registerActivityResultCallback(7, (requestCode, resultCode, data) -> results.add(resultCode));

        // Code 8 has no callback, and the second code-7 result finds the callback already removed,
        // so only one OK is heard.
        activity.onActivityResult(8, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(List.of(Activity.RESULT_OK), results);
    }

    @Test
    public void permissionResultReachesTheListenerAfterTheDescription() throws Exception {
        Activity activity = Host.launch();
        String[] phone = {permission.READ_PHONE_STATE};
        List<int[]> results = new ArrayList<>();
        NXRuntimePermissionListener listener = (requestCode, permissions, grantResults) -> results.add(grantResults);

        NXRuntimePermissionManager.getInstance().requestPermissions(activity, phone, 42, "Why we ask", listener);
        // The permission isn't granted yet, so the description alert comes first.
        AlertDialog alert = Host.shownAlert();
        assertEquals("Why we ask", Host.text(alert));
        Host.ok(alert);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system request carries the caller's code, and only after OK was tapped.
        assertEquals(42, request.requestCode);
        // Nothing is heard before the user answers.
        assertTrue(results.isEmpty());
        // A denial is delivered as it is: the listener gets the raw grant array.
        Host.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new int[] {PackageManager.PERMISSION_DENIED}, results.get(0));

        // Granted already: the listener hears at once, with no description and no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        NXRuntimePermissionManager.getInstance().requestPermissions(activity, phone, 43, "Why we ask", listener);
        assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED}, results.get(1));
        // The same alert and request objects show nothing new was displayed or requested.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
