/*
 * Runs one scripted session and prints each answer instead of asserting, so it shows what the app
 * does rather than checking it. Preferences and a GCM token are tried first. Then a local
 * AccountServer is started on the port of the app's npaccount_server_url. While it runs, NPAccount
 * is created and the push-setting dialog is driven through its first alert, a granted permission
 * request, three taps each confirmed through an alert, and closing. print and printRow report the
 * title and the check state of each visible row after each step.
 */
package com.lanlevel.woh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nexon.npaccount.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import accountserver.AccountServer;
import kr.co.callalin.npaccount.NPAccountForUnity;
import kr.co.callalin.toy.android.ui.baseplate.NPPushSettingDialog;

/**
 * The start: Robolectric is the Android host. It launches the app on a Korean device, does what the
 * device, the user and the game's scripts do, and prints what the app answers and shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class StartWOH {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Host.launch();
        System.out.println("Started " + activity.getClass().getName() + "; UnityPlayer.currentActivity is it: "
                + (UnityPlayer.currentActivity == activity));

        // Needed before saving: as WOHUnityActivityTest shows, loadPreferences returns an error
        // JSON without these permissions, and another one when storage is not mounted.
        shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Loaded back with a newline after every line, the last included, so println leaves an
        // empty line after "sound=off".
        AppPreferences.savePreferences("music=on\nsound=off");
        System.out.println("Saved preferences, loaded back:\n" + AppPreferences.loadPreferences());
        System.out.println("GCM token: " + AppPreferences.getGCMToken("123456789012"));

        AccountServer server = AccountServer.start(app.getString(R.string.npaccount_server_url));
        try {
            // Set before NPAccountForUnity and the dialog are created, so whatever reads the
            // device's line-1 number during that setup sees this one.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
            NPAccountForUnity.getInstance(activity);
            NPPushSettingDialog fragment = NPPushSettingDialog.newInstance("Settings", "", "");
            fragment.show(activity.getFragmentManager(), NPPushSettingDialog.TAG);

            // The first alert is confirmed before the requested permissions are read. Answering
            // with PERMISSION_GRANTED plays the user who allows the request.
            AlertDialog alert = Host.shownAlert();
            System.out.println("Alert: " + Host.text(alert));
            Host.ok(alert);
            System.out.println("Asked for " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    + "; the user allows it");
            Host.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);

            Dialog dialog = fragment.getDialog();
            // settle waits until the phone row is visible, so print sees it; printRow leaves out
            // rows that are not visible.
            Host.settle(() -> dialog.findViewById(R.id.phoneset_layout).getVisibility() == View.VISIBLE);
            print(dialog);

            ImageView push = dialog.findViewById(R.id.push_set_on_off);
            ImageView phone = dialog.findViewById(R.id.phone_set_on_off);
            // push is tapped once and phone twice, so the second phone tap starts from the state
            // the first one left. Every tap raises an alert that is confirmed before the dialog is
            // printed and the next tap is made.
            for (ImageView tap : new ImageView[] {push, phone, phone}) {
                System.out.println("Tap on " + app.getResources().getResourceEntryName(tap.getId()));
                tap.performClick();
                alert = Host.shownAlert();
                System.out.println("Alert: " + Host.text(alert));
                Host.ok(alert);
                print(dialog);
            }
            dialog.findViewById(R.id.closeBtn).performClick();
            Host.settle(() -> !dialog.isShowing());
            System.out.println("Closed: " + !dialog.isShowing());
        } finally {
            // Stopped in finally so the port is released even if a step above throws; otherwise
            // another start on the same port in this JVM would fail to bind.
            server.stop();
        }
    }

    /**
     * Prints the title, then the push row and the phone row, always in that order.
     */
    private static void print(Dialog dialog) {
        System.out.println("Dialog \"" + ((TextView) dialog.findViewById(R.id.title)).getText() + "\"");
        printRow(dialog, R.id.pushset_layout, R.id.push_set_text, R.id.push_set_on_off);
        printRow(dialog, R.id.phoneset_layout, R.id.phone_set_text, R.id.phone_set_on_off);
    }

    /**
     * row, text and image are view ids. A row counts as checked only when its image is
     * R.drawable.check_t, so any other drawable prints as "[ ]".
     */
    private static void printRow(Dialog dialog, int row, int text, int image) {
        if (dialog.findViewById(row).getVisibility() == View.VISIBLE) {
            boolean checked = Host.imageOf(dialog.findViewById(image)) == R.drawable.check_t;
            System.out.println("  [" + (checked ? "x" : " ") + "] " + ((TextView) dialog.findViewById(text)).getText());
        }
    }
}
