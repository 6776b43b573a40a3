/*
 * Turns each incoming push message into a notification that opens MainActivity. A static counter,
 * which MainActivity resets on create and resume, counts the pushes that arrived since then. Every
 * message is posted under the same notification ID, so each replaces the last one. From the second
 * push on, the title becomes a localized count such as "3 new messages".
 */
package com.dalritra.battlecmd.gl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static final String GROUP_KEY_EMAILS = "group_key_emails";
    private static final String TAG = "unity";
    /**
     * Counts pushes since MainActivity last reset it. It is static so the activity can clear it
     * without a service instance.
     */
    private static int unread_notif = 0;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Unity", "onMessageReceived");
        sendNotification(remoteMessage);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    public static void SetNotificationId()
    {
        unread_notif = 0;
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing MainActivity in the task by finishing the activities above
        // it. FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The data-payload keys fttbar and alert come first. The notification payload fills an
        // empty title or text, and the text falls back to a fixed string when neither source has
        // one. The title can stay null.
        String title = remoteMessage.getData().get("fttbar");
        String contenttext = remoteMessage.getData().get("alert");
        if(TextUtils.isEmpty(title) && remoteMessage.getNotification() != null) {

            title = remoteMessage.getNotification().getTitle();
        }
        if (TextUtils.isEmpty(contenttext)) {
            if (remoteMessage.getNotification() != null) {
                contenttext = remoteMessage.getNotification().getBody();
            }else{
                contenttext = "BattleBoom";
            }
        }

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        // The count only rises here: three pushes after a reset give 1, 2, 3, and only the first
        // keeps the message's own title.
        unread_notif = unread_notif +1;
        if(unread_notif > 1)
        {
            // Update Title of the Notification
            Log.e("Unity", "sendNotification: " + language);
            // Languages are matched by suffix on the locale's language code. Chinese splits on
            // country CN versus the rest, and any language not matched gets the English form.
            if (language.endsWith("zh")) {
                Log.e("Unity", "sendNotification: " + locale.getCountry());
                if (locale.getCountry().endsWith("CN")) {
                    title = String.format("%d 条新消息", unread_notif);
                } else {
                    title = String.format("%d 條新消息", unread_notif);
                }
            } else if (language.endsWith("ko")) {
                title = String.format("새 메시지 %d개", unread_notif);
            } else if (language.endsWith("ja")) {
                title = String.format("%d 新着メッセージ", unread_notif);
            } else if (language.endsWith("th")) {
                title = String.format("%d ข้อความใหม่", unread_notif);
            } else if (language.endsWith("es")) {
                title = String.format("%d Nuevos Mensajes", unread_notif);
            } else if (language.endsWith("portuguese") || language.endsWith("pt")) {
                title = String.format("%d novas mensagens", unread_notif);
            } else if (language.endsWith("ru")) {
                title = String.format("%d новые сообщения", unread_notif);
            } else if (language.endsWith("fr")) {
                title = String.format("%d nouveaux messages", unread_notif);
            } else if (language.endsWith("de")) {
                title = String.format("%d neue Nachrichten", unread_notif);
            } else if (language.endsWith("ar")) {
                title = String.format("%d %s", unread_notif, "رسائل جديدة");
            } else if (language.endsWith("vi")) {
                title = String.format("%d các tin nhắn mới", unread_notif);
            } else {
                title = String.format("%d new messages", unread_notif);
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed ID 1, each notification overwrites the one before it, so the running
        // count goes in the title and not into separate entries.
        notificationManager.notify(1,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.btn_stat_notify)
                        .setContentTitle(title)
                        .setContentText(contenttext)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setGroup(GROUP_KEY_EMAILS)
                        .build());


        Log.e("Unity", unread_notif + "new messages");
    }
}
