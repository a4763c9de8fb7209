/*
 * Drives Robolectric in place of the device: launching the app, pumping the main looper while
 * background requests finish, finding and tapping alerts, and feeding permission answers back
 * through the activity. Tests call launch first, then alternate actions with settle or shownAlert
 * so posted UI work has run before they assert.
 */
package com.lanlevel.woh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What Android and the user do around the app, for the start and the tests. */
final class Host {

    /** Launches the manifest's launcher activity, as Android does. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity class, so the tests follow the manifest rather than
        // a fixed class.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until done holds, while the SDK's requests run on their threads. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; it never fails by itself, so callers
        // assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Idles once more so work posted during the last round still runs, also after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert on screen, the SDK's loading spinner aside. */
    static AlertDialog shownAlert() throws InterruptedException {
        // ProgressDialog is an AlertDialog, so without this check the loading spinner would count
        // as the alert.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(AlertDialog alert) {
        View view = shadowOf(alert).getView();
        // Alerts built with a TextView body give that text; others give their message.
        return (view instanceof TextView ? ((TextView) view).getText() : shadowOf(alert).getMessage()).toString();
    }

    static void ok(AlertDialog alert) {
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the last permission request; Android hands the result back to the activity. */
    static void answerPermissionRequest(Activity activity, int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting first makes later checkSelfPermission calls agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the result the way the framework does, so the activity's
        // onRequestPermissionsResult runs with every entry set to grant.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
