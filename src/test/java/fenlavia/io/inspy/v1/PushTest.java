/*
 * Feeds push messages to InspyFirebaseMessagingService as MESSAGING_EVENT intents whose extras are
 * the message data. It then reads the posted notifications back by id from the shadow
 * NotificationManager. One test sets the default Locale to pick a translated title and restores it
 * afterwards. The token test starts the instance-ID service twice: once signed out, when the token
 * is only kept in preferences, and once signed in, when the started UpdateFcmTokenService is run
 * by hand and the Backend must hold the token.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.service.UpdateFcmTokenService;
import fenlavia.io.inspy.v1.service.fcm.InspyFirebaseInstanceIDService;
import fenlavia.io.inspy.v1.service.fcm.InspyFirebaseMessagingService;

/** Jobs 17 and 18: messages as the messaging client hands them on, and a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Both fields are built for each test instance, so every test reads the notifications of its
     * own application.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private static void start(Class<? extends Service> service, Intent intent) {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        // Robolectric otherwise only records a started service.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * The data are alternating key and value pairs, so a call needs an even number of arguments.
     */
    private Notification receive(int id, String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        start(InspyFirebaseMessagingService.class, message);
        // Waits until the notification with the expected id has been posted.
        Wait.until(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    @Test
    public void anActivityMessageTellsTheCountOfTheTarget() {
        // A count of 1 uses the singular message string, and the notification's content intent
        // opens SplashActivity.
        Notification one = receive(2001, "code", "1", "count", "1", "target", "carla", "target_id", "2001");
        assertEquals(app.getString(R.string.notification_message_single, 1, "carla"), shadowOf(one).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(one.contentIntent).getSavedIntent().getComponent().getClassName());

        // This target_id is expected to post under id 12345678. A count of 3 uses the plural
        // message string.
        Notification three = receive(12345678, "code", "1", "count", "3", "target", "diego", "target_id", "1234567890");
        assertEquals(app.getString(R.string.notification_message, 3, "diego"), shadowOf(three).getContentText());
    }

    @Test
    public void aNewsMessageTakesTheTitleOfTheDevicesLanguage() {
        // With the default Locale set to "pt", the title_pt value is shown instead of the plain
        // title.
        Locale.setDefault(new Locale("pt"));
        try {
            Notification news = receive(7, "code", "2", "news_id", "7", "title", "News", "title_pt", "Novidades", "title_es", "Noticias");
            assertEquals("Novidades", shadowOf(news).getContentText());
        } finally {
            // Restored in finally, so the next receive and later tests run in English even if the
            // assertion fails.
            Locale.setDefault(Locale.ENGLISH);
        }
        // A message that carries only "title" shows that title.
        assertEquals("News", shadowOf(receive(8, "code", "2", "news_id", "8", "title", "News")).getContentText());
    }

    @Test
    public void aMessageWithoutCodePostsNothing() {
        // The first message has no code and the second has code 2. Waiting for id 9 and then
        // counting one notification shows that the first posted nothing.
        start(InspyFirebaseMessagingService.class, new Intent().putExtra("count", "1"));
        start(InspyFirebaseMessagingService.class, new Intent().putExtra("code", "2").putExtra("news_id", "9"));
        Wait.until(() -> notifications.getNotification(9) != null);
        assertEquals(1, notifications.size());
    }

    @Test
    public void aRefreshedTokenIsKeptAndSentOnceSignedIn() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String token = FirebaseInstanceId.getInstance().getToken();
        start(InspyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        // Signed out, the refreshed token is kept under pref_temp_fcm_token and no service is
        // started.
        Wait.until(() -> token.equals(prefs.getString("pref_temp_fcm_token", null)));
        assertNull(shadowOf(app).getNextStartedService());

        try (Backend backend = new Backend()) {
            Backend.signIn("ana");
            // Storing the Backend session's token makes the next refresh count as signed in.
            prefs.edit().putString("pref_api_token", AuthController.API_TOKEN).commit();
            start(InspyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
            Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
            Intent send = shadowOf(app).getNextStartedService();
            assertEquals(UpdateFcmTokenService.class.getName(), send.getComponent().getClassName());
            start(UpdateFcmTokenService.class, send);
            // Backend.get throws checked exceptions, which the lambda cannot throw, so they are
            // rethrown as AssertionError.
            Wait.until(() -> {
                try {
                    return token.equals(Backend.get(UpdateFcmTokenService.URL_POST_DEVICE).optString("registration_id"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }
}
