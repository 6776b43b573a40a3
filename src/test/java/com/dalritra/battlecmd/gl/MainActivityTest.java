/*
 * Robolectric tests of MainActivity, driven through its public entry points. Messages to the game
 * are read back from the log that the UnityPlayer stub writes under the tag "UnityPlayer", and
 * sign-in outcomes from the tag "Unity". JUnit makes a new instance for each test, so every test
 * gets its own freshly set-up activity from the field initializer. logs() first runs any work
 * posted to the main looper, so that messages the activity posts have reached the log before it is
 * read.
 */
package com.dalritra.battlecmd.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * This is the exact message expected for the time zone, built from the JVM default zone; a
     * default zone of UTC gives "NativeSDKManager.SetTimeZone(UTC)".
     */
    private final String timeZone = "NativeSDKManager.SetTimeZone(" + TimeZone.getDefault().getID() + ")";

    private static List<String> logs(String tag) {
        // Without idling, messages the activity posts to the main looper would not yet be logged.
        // Only the message text of each entry is kept.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launchAndResumeCancelPostedNotifications() {
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        // The notification is posted before a second activity is launched and set up, which checks
        // that launching clears it. The later post checks that pause followed by resume also
        // clears it.
        notificationManager.notify(3, new Notification());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf(notificationManager).size());
        notificationManager.notify(3, new Notification());
        controller.pause().resume();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void systemInfoSendsAllTenKeysAndTimeZone() throws Exception {
        activity.unityToNativeSDK("{\"methodName\":\"systemInfo\"}");
        List<String> sent = logs("UnityPlayer");
        // remove returns true only if the time-zone message was present. Taking it out leaves
        // exactly one message, the system info.
        assertTrue(sent.remove(timeZone));
        assertEquals(1, sent.size());
        // The regex strips the wrapper "NativeSDKManager.GetNativeSystemInfo(…)" and leaves the
        // JSON. Its greedy group runs to the last ")", so any parentheses inside the JSON survive.
        JSONObject info = new JSONObject(sent.get(0).replaceFirst("NativeSDKManager.GetNativeSystemInfo\\((.*)\\)", "$1"));
        assertEquals(10, info.length());
        // These two values come from the CPConfig asset, as getFromAssetsReadsKeyValueLines shows,
        // and they arrive as strings rather than numbers.
        assertEquals("3", info.get("logotime"));
        assertEquals("2", info.get("logowaittime"));
    }

    @Test
    public void otherCallsSendTimeZoneAlone() {
        // A direct call, an unknown method name and text that is not JSON each send the time zone
        // and nothing else, giving three identical messages.
        activity.GetTimeZone();
        activity.unityToNativeSDK("{\"methodName\":\"other\"}");
        activity.unityToNativeSDK("not json");
        assertEquals(List.of(timeZone, timeZone, timeZone), logs("UnityPlayer"));
    }

    @Test
    public void getFromAssetsReadsKeyValueLines() {
        assertEquals(Map.of("logotime", "3", "logowaittime", "2"), activity.getFromAssets("CPConfig"));
        // An asset that does not exist gives an empty map instead of an exception.
        assertEquals(Map.of(), activity.getFromAssets("missing"));
    }

    @Test
    public void netTypeFollowsActiveNetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The arguments are the detailed state, the type Wi-Fi, subtype 0, available, and
        // connected. Together they reach the "wifi" branch of SystemInfo.getCurrentNetType, and a
        // null network reaches "none".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", activity.GetNetType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", activity.GetNetType());
    }

    @Test
    public void signInResultLogsAccountOrException() {
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", "Alice"));
        // A null intent makes the sign-in stub fail with ApiException status 12501, so the last
        // "Unity" log line must name both. matches needs the whole message to fit the pattern.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        List<String> logged = logs("Unity");
        assertTrue(logged.contains("account=Alice"));
        assertTrue(logged.get(logged.size() - 1).matches("exception=.*ApiException.*12501"));
    }

    @Test
    public void rewardedAdFinishReachesTheGameOnceInitialized() throws Exception {
        activity.showRewardAds();
        // Before Unity Ads is initialized, showing an ad sends nothing to the game.
        assertEquals(List.of(), logs("UnityPlayer"));
        // initUnityAds is private, so it is reached by reflection. Any non-empty game id makes the
        // ads stub ready, and its show then finishes at once with COMPLETED, which the activity
        // reports as "2".
        Method initUnityAds = MainActivity.class.getDeclaredMethod("initUnityAds", String.class);
        initUnityAds.setAccessible(true);
        initUnityAds.invoke(activity, "3456789");
        activity.showRewardAds();
        assertEquals(List.of("UnityAds.onUnityAdsFinish(2)"), logs("UnityPlayer"));
    }
}
