/*
 * Exercises SettingsActivity's rows and what each one starts. The FAQ screen is built from the
 * intent that settings started. The log-out test goes through the dialog and LogOutService, then
 * checks that preferences, the static token and the User table are empty. It ends by rerunning
 * LaunchTest's signed-out splash test on that cleared state. The privacy test drives the WebView's
 * chrome client by hand to follow the progress dialog.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.LogOutService;

/** Jobs 10 to 13: settings, log out, the help centre and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Joins the action and the short class name with a space. An explicit intent without an action
     * gives, for example, "null .NoInteractionActivity", because concatenating null yields "null".
     */
    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + (intent.getComponent() == null ? "" : " " + intent.getComponent().getShortClassName());
    }

    @Test
    public void theRowsToggleTheNotificationsAndStartTheirIntents() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("1.10", ((TextView) settings.findViewById(R.id.tv_version_value)).getText().toString());
        TextView notifications = settings.findViewById(R.id.tv_show_notifications);
        // The notifications row starts unselected.
        assertFalse(notifications.isSelected());
        notifications.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_notification", false));
        // A new SettingsActivity reads the stored preference back and shows the row as selected.
        assertTrue(Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.tv_show_notifications).isSelected());

        settings.findViewById(R.id.tv_contact).performClick();
        // Contact and share start choosers, so the actual intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        settings.findViewById(R.id.tv_rating).performClick();
        assertEquals("market://details?id=fenlavia.io.inspy.v1", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("fenlavia.io.inspy.v1"));

        settings.findViewById(R.id.tv_faq).performClick();
        // The FAQ activity is built from the intent that settings started, as the system would.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(faq.getString(R.string.faq_q1), ((TextView) faq.findViewById(R.id.tv_faq_q1)).getText().toString());
        faq.findViewById(R.id.tv_no_interaction).performClick();
        assertEquals("null .NoInteractionActivity", started(faq));
        faq.findViewById(R.id.tv_missing_interactions).performClick();
        assertEquals("null .MissingInteractionsActivity", started(faq));
        faq.findViewById(R.id.tv_receipt_number).performClick();
        assertEquals("null .ReceiptNumberActivity", started(faq));
    }

    @Test
    public void logOutClearsTheUserAndReturnsToTheSignInButton() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The token and the username are stored alongside the static token and one User row. The
        // test can then show that log out clears all of them.
        prefs.edit().putString("pref_api_token", "key").putString("pref_username", "ana").commit();
        AuthController.API_TOKEN = "key";
        new User("2001").save();

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        // The confirm dialog is cast to the support AlertDialog so that its positive button can be
        // clicked.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LogOutService.class.getName(), service.getComponent().getClassName());
        // The recorded LogOutService intent is run by hand, since Robolectric does not run started
        // services.
        Robolectric.buildService(LogOutService.class, service).create().startCommand(0, 1);

        // The clearing is awaited through the settings activity finishing. Only after that are the
        // cleared values checked.
        Wait.until(settings::isFinishing);
        assertNull(prefs.getString("pref_api_token", null));
        assertNull(prefs.getString("pref_username", null));
        assertNull(AuthController.API_TOKEN);
        assertEquals(0, User.count(User.class));
        Intent splash = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Reruns the signed-out splash test in this test's state. It passes only because the token
        // and the User rows are gone.
        new LaunchTest().signedOutShowsSignInAfterTheDelayAndOpensTheIntroOnFirstRun();
    }

    @Test
    public void thePrivacyPageShowsItsProgress() {
        PrivacyPoliceActivity privacy = Robolectric.setupActivity(PrivacyPoliceActivity.class);
        WebView web = privacy.findViewById(R.id.webview);
        assertEquals("http://service.example/privacy/", shadowOf(web).getLastLoadedUrl());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress callback is called directly. At 42 the dialog message is the loading string
        // followed by "42%".
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
        assertEquals(privacy.getString(R.string.loading) + "42%", shadowOf(progress).getMessage().toString());
        // At 100 the dialog is no longer showing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(progress.isShowing());
    }
}
