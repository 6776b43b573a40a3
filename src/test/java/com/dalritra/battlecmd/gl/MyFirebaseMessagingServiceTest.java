/*
 * Robolectric tests of how the messaging service turns a push into a posted notification: where
 * the title and text come from, and how unread pushes change the title. Each push starts the
 * service with an intent whose extras the stub turns into a RemoteMessage, then reads notification
 * 1 back. SetNotificationId runs before each test and between pushes that must not count as
 * unread.
 */
package com.dalritra.battlecmd.gl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Before
    public void noUnreadMessages() {
        // This resets the unread count, so pushes from an earlier test cannot turn this test's
        // titles into "N new messages".
        MyFirebaseMessagingService.SetNotificationId();
    }

    /** Android starts the service with a push of these key, value pairs; gives the posted title and text. */
    private static List<String> push(String... fields) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The fields alternate key and value, so an odd count would fail with
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < fields.length; i += 2) {
            intent.putExtra(fields[i], fields[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Every push is read back as notification 1, so each one replaces the one before it.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        // String.valueOf turns a missing title into the text "null".
        return List.of(String.valueOf(notification.extras.get(Notification.EXTRA_TITLE)),
                String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)));
    }

    @Test
    public void titleAndTextFromDataElsePayloadElseBattleBoom() {
        // The data keys "fttbar" and "alert" give the title and text, and the payload keys give
        // them through getNotification. An empty alert with no title leaves the title "null" and
        // the text "BattleBoom".
        assertEquals(List.of("Battle", "Under attack"), push("fttbar", "Battle", "alert", "Under attack"));
        MyFirebaseMessagingService.SetNotificationId();
        assertEquals(List.of("Hello", "From the payload"),
                push("gcm.notification.title", "Hello", "gcm.notification.body", "From the payload"));
        MyFirebaseMessagingService.SetNotificationId();
        assertEquals(List.of("null", "BattleBoom"), push("alert", ""));
    }

    @Test
    public void unreadCountTitlesInTheDeviceLanguageUntilMainActivityResumes() {
        push("alert", "one");
        // The second unread push is titled with the count, "2 new messages", instead of a title of
        // its own.
        assertEquals("2 new messages", push("alert", "two").get(0));
        // Resuming MainActivity resets the count, so the next push keeps its "fttbar" title. The
        // push after it is again the second unread one, titled in the zh-rCN language now set.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Battle", push("fttbar", "Battle").get(0));
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("2 条新消息", push("alert", "two").get(0));
    }
}
