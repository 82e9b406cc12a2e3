/*
 * Checks MainActivity after a Launcher.launch() startup. The activity reaches RESUMED with a
 * bridge WebView and logs no errors. Cordova document lifecycle events are suppressed, and that is
 * logged once. Pause and resume evaluate no JavaScript while Capacitor plugins stay registered.
 * Both notification channels are created, and a channel that already exists keeps its name.
 * Assertions read ShadowLog entries and the shadow NotificationManager, and Robolectric resets
 * both between tests.
 */
package com.garlavel.app;

import static com.garlavel.app.NotificationChannelsBootstrap.CHANNEL_NORMAL;
import static com.garlavel.app.NotificationChannelsBootstrap.CHANNEL_URGENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.getcapacitor.Bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Returns the messages, in logged order, of every entry whose priority equals type and whose
     * whole tag matches the regex. String.matches must match the full tag, so ".*" accepts any
     * tag.
     */
    private static List<String> logs(String tag, int type) {
        return ShadowLog.getLogs().stream().filter(log -> log.type == type && log.tag.matches(tag))
            .map(log -> log.msg).toList();
    }

    @Test
    public void launchesToResumedWithBridgeAndNoError() throws Exception {
        MainActivity activity = (MainActivity) Launcher.launch().get();

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.getBridge().getWebView());
        // Comparing with an empty list fails on any error-level entry, whatever its tag.
        assertEquals(List.of(), logs(".*", Log.ERROR));
    }

    @Test
    public void pauseAndResumeSendNoCordovaDocumentEvent() throws Exception {
        ActivityController<?> app = Launcher.launch();
        Bridge bridge = ((MainActivity) app.get()).getBridge();
        // The field is private, so reflection is the only way to read it. A null value shows that
        // the Bridge holds no Cordova WebView.
        Field cordovaWebView = Bridge.class.getDeclaredField("cordovaWebView");
        cordovaWebView.setAccessible(true);

        assertNull(cordovaWebView.get(bridge));
        // Exact equality means this must be the only info message under the GarlaVel tag.
        assertEquals(List.of("Suppressed Cordova document lifecycle events (MockCordovaWebViewImpl);"
            + " Capacitor plugins remain active"), logs("GarlaVel", Log.INFO));
        app.pause().resume();
        // Running pending main-looper tasks first lets any JavaScript posted by pause or resume
        // show up before the check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(bridge.getWebView()).getLastEvaluatedJavascript());
        // The WebView plugin is still registered, which shows that suppression leaves Capacitor
        // plugins in place.
        assertNotNull(bridge.getPlugin("WebView"));
    }

    @Test
    public void suppressionWithoutBridgeOnlyWarns() throws Exception {
        Method suppress = MainActivity.class.getDeclaredMethod("suppressCordovaDocumentLifecycleEvents");
        suppress.setAccessible(true);
        // The activity is built but never created, so it has no bridge. The private method is
        // called directly to reach its warning path.
        suppress.invoke(Robolectric.buildActivity(MainActivity.class).get());
        assertEquals(List.of("Bridge unavailable; cannot suppress Cordova document lifecycle"), logs("GarlaVel", Log.WARN));
    }

    /**
     * Name and description must both equal name. The sound URI is built from the package and the
     * numeric resource id. getResourceName then checks that this id resolves to the given raw
     * resource.
     */
    private void assertChannel(String id, String name, int importance, int sound, String soundName) {
        NotificationChannel channel = notifications.getNotificationChannel(id);
        assertEquals(name, channel.getName());
        assertEquals(name, channel.getDescription());
        assertEquals(importance, channel.getImportance());
        assertTrue(channel.shouldVibrate());
        assertEquals("android.resource://com.garlavel.app/" + sound, channel.getSound().toString());
        assertEquals("com.garlavel.app:raw/" + soundName, context.getResources().getResourceName(sound));
    }

    @Test
    public void startCreatesBothNotificationChannelsWithTheirSounds() throws Exception {
        Launcher.launch();

        // Importance 3 and 4 are NotificationManager's IMPORTANCE_DEFAULT and IMPORTANCE_HIGH.
        assertChannel(CHANNEL_NORMAL, "SmartAllot normal alerts", 3, 0x7f0d0002, "sap_normal_v2");
        assertChannel(CHANNEL_URGENT, "SmartAllot urgent alerts", 4, 0x7f0d0004, "sap_urgent_v2");
    }

    @Test
    public void startLeavesAnExistingChannelAsTheUserLeftIt() throws Exception {
        // The urgent channel is created before launch with the name "Mine" and importance 2. Its
        // name must survive startup, while the normal channel must still be created.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_URGENT, "Mine", 2));

        Launcher.launch();

        assertEquals("Mine", notifications.getNotificationChannel(CHANNEL_URGENT).getName());
        assertNotNull(notifications.getNotificationChannel(CHANNEL_NORMAL));
    }
}
