/*
 * Turns incoming Firebase data messages into system notifications that open SplashActivity.
 * onMessageReceived reads the numeric "code" entry and dispatches to one of two builders:
 * follower-activity notifications for code 1 and news notifications for code 2. Both builders
 * fetch the NotificationManager into the shared field and attach the same sound, icons and
 * auto-cancel behaviour. Each chooses a notification id from the payload, so a later message with
 * the same id replaces the earlier notification.
 */
package fenlavia.io.inspy.v1.service.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.SplashActivity;

public class InspyFirebaseMessagingService extends FirebaseMessagingService {

    public final static int NOTIFICATION_ID = 1;
    // Fields
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Message", remoteMessage.toString());
        Map<String, String> response = remoteMessage.getData();
        // Messages without "code", or with a code other than 1 or 2, produce no notification; a
        // non-numeric code makes parseInt throw NumberFormatException.
        if (response.containsKey("code")) {
            int code = Integer.parseInt(response.get("code"));
            switch (code) {
                case 1:
                    sendNotification(response);
                    break;
                case 2:
                    sendNewsNotification(response);
                    break;
            }
        }
    }

    private void sendNotification(Map<String, String> data) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, SplashActivity.class);
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent whose target is SplashActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // "count" must be a numeric string; it picks the singular or plural string resource, and
        // both are formatted with the count and the "target" value.
        int count = Integer.parseInt(data.get("count"));
        String message;
        if (count == 1) {
            message = String.format(getString(R.string.notification_message_single), count,
                    data.get("target"));
        } else {
            message = String.format(getString(R.string.notification_message), count,
                    data.get("target"));
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher)).setContentTitle("InSpy")
                .setContentText(message).setStyle(inboxStyle)
                .setSound(alarmSound).setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Notification ids must fit an int, whose largest value has 10 digits. Ids of up to 9
        // characters are parsed whole. Longer ones are cut to their first 8 characters, so
        // "1234567890123" becomes 12345678. Each target therefore keeps a single notification that
        // newer messages overwrite.
        if (data.get("target_id").length() < 10) {
            mNotificationManager.notify(Integer.parseInt(data.get("target_id")), mBuilder.build());
        } else {
            mNotificationManager.notify(Integer.parseInt(data.get("target_id").substring(0, 8)), mBuilder.build());
        }
    }

    private void sendNewsNotification(Map<String, String> data) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        String title;
        // The title follows the device language: "pt" reads "title_pt", "es" reads "title_es", and
        // any other language falls back to "title".
        if (Locale.getDefault().getLanguage().equals("pt")) {
            title = data.get("title_pt");
        } else if (Locale.getDefault().getLanguage().equals("es")) {
            title = data.get("title_es");
        } else {
            title = data.get("title");
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher)).setContentTitle("InSpy")
                .setContentText(title).setStyle(inboxStyle)
                .setSound(alarmSound).setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // "news_id" is parsed as the id, so each news item gets its own notification; a value too
        // large for an int throws NumberFormatException.
        mNotificationManager.notify(Integer.parseInt(data.get("news_id")), mBuilder.build());
    }
}
