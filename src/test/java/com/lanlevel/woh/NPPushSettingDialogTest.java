/*
 * Exercises NPPushSettingDialog end to end: each test launches the game's activity, sets up the
 * SDK through NPAccountForUnity, and starts an AccountServer at the URL NPAccount reads, so its
 * requests reach that server. Tests stop the server part-way to make the next request fail. The
 * ko-rKR tests show the phone-number row, which the default locale leaves hidden; permission
 * answers and the line-1 number come from Robolectric shadows.
 */
package com.lanlevel.woh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nexon.npaccount.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import accountserver.AccountServer;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPAccountForUnity;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.android.ui.baseplate.NPPushSettingDialog;
import kr.co.callalin.toy.api.result.NXToyResult;

/** The push setting dialog on the game's activity, with the account server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class NPPushSettingDialogTest {

    private static final String PHONE = "01012345678";

    private Application app;
    private Activity activity;
    /**
     * Null once a test has stopped it, so tearDown doesn't stop it twice.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Host.launch();
        // Binds the SDK's singletons to this application before any dialog or NPAccount call needs
        // them.
        NPAccountForUnity.getInstance(activity);
        // Listens at the resource URL that NPAccount prefixes to every path.
        server = AccountServer.start(app.getString(R.string.npaccount_server_url));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void dialogOpensWithItsTextsAndCloses() throws Exception {
        NPPushSettingDialog fragment = open();
        Dialog dialog = fragment.getDialog();
        Host.settle(() -> visible(dialog, R.id.pushset_layout));

        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.npres_push_receive_on_off_setting), ((TextView) dialog.findViewById(R.id.push_set_text)).getText().toString());
        // check_n means not agreed, as a fresh install has 0 saved.
        assertEquals(R.drawable.check_n, Host.imageOf(dialog.findViewById(R.id.push_set_on_off)));
        // Without the ko-rKR qualifier the push row shows and the phone row stays hidden.
        assertFalse(visible(dialog, R.id.phoneset_layout));
        dialog.findViewById(R.id.closeBtn).performClick();
        Host.settle(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());

        // The dialog reads the saved agreement when it opens, so a new dialog shows check_t.
        NPCommonPrefCtl.getInstance().setPushAgree(1);
        assertEquals(R.drawable.check_t, Host.imageOf(open().getDialog().findViewById(R.id.push_set_on_off)));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void pushAgreementShowsDatedResultOrErrorToast() throws Exception {
        // Granted in advance so no permission description comes before the push alert.
        shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
        NPPushSettingDialog fragment = open();
        AtomicReference<NXToyResult> heard = new AtomicReference<>();
        fragment.setResultListener(heard::set);
        Dialog dialog = fragment.getDialog();
        Host.settle(() -> visible(dialog, R.id.pushset_layout));
        ImageView push = dialog.findViewById(R.id.push_set_on_off);

        // Tapping the unchecked box agrees, sending an on-push request to the server.
        push.performClick();
        AlertDialog alert = Host.shownAlert();
        // The alert dates the agreement in Korean time, UTC+9, whatever the device zone.
        SimpleDateFormat korea = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        korea.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        assertEquals("[" + app.getString(R.string.app_name) + "] " + korea.format(new Date()) + "\n"
                + app.getString(R.string.npres_push_receive_on), Host.text(alert));
        // Image and saved agreement change before OK, but the result listener is called only once
        // the alert is closed.
        assertEquals(R.drawable.check_t, Host.imageOf(push));
        assertEquals(1, NPCommonPrefCtl.getInstance().getPushAgree());
        assertNull(heard.get());
        Host.ok(alert);
        assertEquals(0, heard.get().errorCode);

        // With the server gone, the next tap cannot connect.
        server.stop();
        server = null;
        push.performClick();
        Host.settle(() -> ShadowToast.getLatestToast() != null && push.isEnabled());
        // errorText is the exception's toString, so the toast carries the connection error's
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertTrue(push.isEnabled());
        // A failed request leaves the box checked.
        assertEquals(R.drawable.check_t, Host.imageOf(push));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void phoneRowShowsCollectionStatusOnceThePermissionIsGranted() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);

        // Denied: the "after" alert, then the push row alone.
        Dialog denied = answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog after = Host.shownAlert();
        assertEquals(app.getString(R.string.npres_runtime_permission_message_after), Host.text(after));
        Host.ok(after);
        assertTrue(visible(denied, R.id.pushset_layout));
        assertFalse(visible(denied, R.id.phoneset_layout));
        denied.dismiss();

        // Granted, and the server has no agreement for the number: unchecked.
        Dialog granted = answerPermission(PackageManager.PERMISSION_GRANTED);
        Host.settle(() -> visible(granted, R.id.phoneset_layout));
        assertEquals(R.drawable.check_n, Host.imageOf(granted.findViewById(R.id.phone_set_on_off)));
        granted.dismiss();

        // The number agreed: checked.
        HashMap<String, Object> data = new HashMap<>();
        data.put("phone", PHONE);
        data.put("method", "put");
        AtomicReference<NXToyResult> put = new AtomicReference<>();
        // Agrees directly through NPAccount with method put, so the server now holds an agreement
        // for PHONE.
        NPAccount.getInstance().validatePolicy(NPPushSettingDialog.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, put::set);
        Host.settle(() -> put.get() != null);
        assertEquals(0, put.get().errorCode);
        Dialog agreed = open().getDialog();
        Host.settle(() -> visible(agreed, R.id.phoneset_layout));
        assertEquals(R.drawable.check_t, Host.imageOf(agreed.findViewById(R.id.phone_set_on_off)));

        // The status lookup fails: the error toast, and the spinner gives way to the push row alone.
        shadowOf(app).denyPermissions(permission.READ_PHONE_STATE);
        Dialog failed = open().getDialog();
        // Taps OK on the permission description, which starts the system request.
        Host.ok(Host.shownAlert());
        server.stop();
        server = null;
        // The grant makes the dialog look up the number's status, which now cannot connect.
        Host.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        Host.settle(() -> app.getString(R.string.npres_push_sms_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(failed, R.id.pushset_layout));
        assertFalse(visible(failed, R.id.phoneset_layout));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void phoneCollectionAgreementThenWorkingAlertFor24Hours() throws Exception {
        // Granted and given a number in advance, so the phone row shows without any permission
        // alert.
        shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        Dialog dialog = open().getDialog();
        Host.settle(() -> visible(dialog, R.id.phoneset_layout));
        ImageView phone = dialog.findViewById(R.id.phone_set_on_off);

        // Tapping the unchecked phone box agrees to number collection.
        phone.performClick();
        AlertDialog alert = Host.shownAlert();
        assertEquals(app.getString(R.string.npres_phone_collect_on_success), Host.text(alert));
        assertEquals(R.drawable.check_t, Host.imageOf(phone));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Formatted in the device zone as yyyyMMddHHmmss digits, so the saved time, read as the
        // same digits, must lie more than 23 hours ahead.
        long in23Hours = Long.parseLong(format.format(new Date(System.currentTimeMillis() + 23 * 3600_000L)));
        assertTrue(NPCommonPrefCtl.getInstance().getPhoneNumberSaveTime() > in23Hours);
        Host.ok(alert);

        // With the server stopped, the second tap still shows the working alert and keeps the box
        // checked, so the saved time alone decides.
        server.stop();
        server = null;
        phone.performClick();
        assertEquals(app.getString(R.string.npres_phone_collect_on_working), Host.text(Host.shownAlert()));
        assertEquals(R.drawable.check_t, Host.imageOf(phone));
    }

    private NPPushSettingDialog open() throws InterruptedException {
        // Title "Settings", with the other two arguments empty.
        NPPushSettingDialog fragment = NPPushSettingDialog.newInstance("Settings", "", "");
        fragment.show(activity.getFragmentManager(), NPPushSettingDialog.TAG);
        // getDialog is null until the fragment's dialog has been created on the main looper.
        Host.settle(() -> fragment.getDialog() != null);
        return fragment;
    }

    /** Opens the dialog, taps OK on the permission's description and answers the request. */
    private Dialog answerPermission(int grant) throws InterruptedException {
        // Expects the permission not yet granted, so the description alert appears.
        Dialog dialog = open().getDialog();
        Host.ok(Host.shownAlert());
        Host.answerPermissionRequest(activity, grant);
        return dialog;
    }

    private static boolean visible(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
