/*
 * Runs MainActivity under Robolectric as a scripted host instead of a test. It reads the file
 * named by the system property "events" and echoes each line. It then performs the line and idles
 * the main looper, so that posted work runs before the next line. Each line is a command word with
 * an optional argument after the first space: "resume", "push" or "signin", or else the name of a
 * MainActivity method. Log output goes to stdout, so messages sent to the game appear as they
 * happen.
 */
package com.dalritra.battlecmd.gl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, not a test: plays the events of -Devents=FILE against MainActivity (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        // Streaming ShadowLog to stdout makes the UnityPlayer stub's log lines, which are the
        // game's messages, visible while the script runs.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Without -Devents, getProperty gives null and Paths.get fails before any event is played.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
            System.out.println("> " + line);
            // The line is split only at its first space. For example, `unityToNativeSDK
            // {"methodName": "systemInfo"}` gives the method name and the whole JSON, with its
            // spaces, as the argument.
            String[] event = line.strip().split(" ", 2);
            String argument = event.length > 1 ? event[1] : "";
            if (event[0].equals("resume")) {
                controller.pause().resume();
            } else if (event[0].equals("push")) {
                push(activity, argument);
            } else if (event[0].equals("signin")) {
                // "signin" with no argument stands for a cancelled sign-in with a null intent, and
                // "signin Alice" stands for a successful one with that display name.
                Intent result = argument.isEmpty() ? null : new Intent().putExtra("googleSignInAccount", argument);
                activity.onActivityResult(0, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            } else {
                call(activity, event[0], argument);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * This takes the first declared method with the name and at most one parameter. A
     * one-parameter method always receives the argument as a String. Inherited methods are not
     * found, because getDeclaredMethods lists only MainActivity's own methods. A non-void result
     * is printed.
     */
    private static void call(MainActivity activity, String name, String argument) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() <= 1) {
                method.setAccessible(true);
                Object result = method.getParameterCount() == 0 ? method.invoke(activity) : method.invoke(activity, argument);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + result);
                }
                return;
            }
        }
        System.out.println("MainActivity has no method " + name);
    }

    private static void push(MainActivity activity, String fields) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The argument is written as "key=value;key=value", such as "fttbar=Battle;alert=Under
        // attack". A field without "=" gets "" as its value.
        for (String field : fields.split(";")) {
            String[] pair = field.split("=", 2);
            intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // This reads notification 1, the same ID the messaging test reads back.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
