/*
 * Tests the bridge's native features through Robolectric shadows. It covers notifications and the
 * badge per account, the notification outbox stored in preferences, and push-token registration
 * through scripts sent to the page. It also covers device and permission state, which is reported
 * only to the app's own origin, and call audio, ringtone and ringback. Permission requests, with
 * their request codes and the order of the onboarding sequence, are checked too, as are paged
 * contacts and small device actions. Helpers post tagged notifications, read outbox entries and
 * the last permission request, and a small provider serves three contacts.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galtazo.app.Apps.ORIGIN;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import app.bridge.WebBridge;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    final MainActivity activity = Apps.open();
    final WebBridge bridge = Apps.bridge(activity);
    final NotificationManager notifications = Apps.app().getSystemService(NotificationManager.class);

    /**
     * Posts on id 0 under the given tag, so tags with the prefixes chat:, call:, missed: and
     * outbox: can each be cleared by the bridge.
     */
    void post(String tag) {
        notifications.notify(tag, 0, new Notification.Builder(Apps.app(), "novo_messages_v5").setSmallIcon(R.drawable.ic_stat_notification).build());
    }

    boolean shown(String tag) {
        return shadowOf(notifications).getNotification(tag, 0) != null;
    }

    SharedPreferences prefs(String name) {
        return Apps.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An absent id yields "{}", so optBoolean gives false. A parse failure turns into an assertion
     * error, so the awaiting lambdas can call this without declaring checked exceptions.
     */
    JSONObject entry(String id) {
        try {
            return new JSONObject(prefs("novo-notification-outbox").getString(id, "{}"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the latest request is kept, so a test must read it before the next request replaces it.
     */
    ShadowActivity.PermissionsRequest asked() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Ignores the URI, selection and order and returns the same three rows, each as two values.
     * MatrixCursor rejects a row whose length differs from the columns, so the caller must ask for
     * exactly two columns: name first, then phone.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"Ann", "+1"});
            cursor.addRow(new Object[] {"Bob", "+2"});
            cursor.addRow(new Object[] {"Cid", "+3"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void switchingTheNotificationAccountClearsTheOldAccountsNotificationsCallsAndBadge() {
        // Setting the same account again keeps everything. The three notifications are the badge
        // from syncBadge(4), chat:1 and call:c7.
        bridge.setNotificationAccount("u1");
        bridge.syncBadge(4);
        post("chat:1");
        post("call:c7");
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class,
                new Intent().putExtra("tag", "call:c7").putExtra("call_id", "c7")).setup().get();
        bridge.setNotificationAccount("u1");
        assertEquals(3, notifications.getActiveNotifications().length);
        assertFalse(screen.isFinishing());

        // A new account cancels every notification, finishes the incoming-call screen, resets
        // badge_count to 0 and stores u2.
        bridge.setNotificationAccount("u2");
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(screen.isFinishing());
        assertEquals(0, prefs("novo").getInt("badge_count", -1));
        assertEquals("u2", prefs("novo").getString("notification_account", ""));
    }

    @Test
    public void clearingRemovesOneNotificationAllCallOnesOrTheReadOnes() {
        for (String tag : new String[] {"a", "call:1", "missed:2", "chat:9"}) post(tag);
        // Clears only the exact tag. clearCallNotifications then takes call: and missed: tags and
        // leaves chat:9.
        bridge.clearNotification("a");
        assertFalse(shown("a"));
        bridge.clearCallNotifications();
        assertFalse(shown("call:1"));
        assertFalse(shown("missed:2"));
        assertTrue(shown("chat:9"));

        // The latest record for chat:9 belongs to recipient srv at seq 5.
        prefs("novo-notification-latest").edit().putString("chat:9", "{\"recipient_id\":\"srv\",\"message_id\":\"m5\",\"seq\":5}").apply();
        // A different recipient is ignored, and seq 4 is below the stored 5, so chat:9 stays. Seq
        // 5 reaches it and clears it.
        bridge.clearReadNotification("chat:9", "other", 9);
        bridge.clearReadNotification("chat:9", "srv", 4);
        assertTrue(shown("chat:9"));
        bridge.clearReadNotification("chat:9", "srv", 5);
        assertFalse(shown("chat:9"));
    }

    @Test
    public void badgeShowsTheCountAndAnOlderUpdateNeverOverwritesANewerOne() {
        bridge.syncBadge(3);
        assertEquals(3, shadowOf(notifications).getNotification("badge", 0).number);
        // The second argument orders updates. Stamp 10 is older than 20 and is dropped, so the
        // count stays 5, while stamp 30 is newer and sets 1.
        bridge.syncBadgeAt(5, 20);
        bridge.syncBadgeAt(2, 10);
        assertEquals(5, prefs("novo").getInt("badge_count", 0));
        bridge.syncBadgeAt(1, 30);
        assertEquals(1, shadowOf(notifications).getNotification("badge", 0).number);
        // A count of 0 removes the badge notification and stores 0.
        bridge.syncBadge(0);
        assertFalse(shown("badge"));
        assertEquals(0, prefs("novo").getInt("badge_count", -1));
    }

    @Test
    public void theOutboxIsReadRetriedAndResumedPerAccount() throws Exception {
        // The ids have UUID form. The "../" variant below yields "", so an id of another shape
        // reads nothing.
        String mine = "11111111-1111-1111-1111-111111111111";
        String theirs = "22222222-2222-2222-2222-222222222222";
        String paused = "33333333-3333-3333-3333-333333333333";
        long now = System.currentTimeMillis();
        prefs("novo-notification-outbox").edit()
                .putString(mine, new JSONObject().put("recipient_id", "u1").put("queued_at", now).toString())
                .putString(theirs, new JSONObject().put("recipient_id", "u2").put("queued_at", now).toString())
                .putString(paused, new JSONObject().put("recipient_id", "u1").put("queued_at", now).put("paused", true).toString())
                .commit();
        assertEquals("u2", new JSONObject(bridge.getNotificationAction(theirs)).getString("recipient_id"));
        assertEquals("", bridge.getNotificationAction("../" + theirs.substring(3)));

        // No session cookie here: each send that runs pauses its entry and says so.
        bridge.resumeNotificationActions("u1");
        // mine belongs to u1 and ends paused. theirs belongs to u2 and stays untouched, and the
        // already paused entry is skipped without posting anything.
        Apps.await(() -> entry(mine).optBoolean("paused"));
        assertFalse(entry(theirs).optBoolean("paused"));
        assertFalse(shown("outbox:" + paused));

        // Retrying runs even a paused entry. Without a session it posts an outbox notification
        // with the sign-in text.
        bridge.retryNotificationAction(paused);
        Apps.await(() -> shown("outbox:" + paused) && "Войдите в ChatApp и нажмите «Повторить». Ответ сохранён.".equals(
                shadowOf(notifications).getNotification("outbox:" + paused, 0).extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void thePushTokenIsRegisteredAfterLoginReadBackAndRevoked() {
        // The token arrives asynchronously after the activity starts.
        Apps.await(() -> !bridge.getPushToken().isEmpty());
        String token = bridge.getPushToken();
        // Removing "fcm" lets the test check that onAuthenticated fetches and registers the token
        // again.
        prefs("novo").edit().remove("fcm").commit();
        // The scripts returned here are ignored; only those read after onAuthenticated are
        // checked.
        Apps.scripts(activity);
        bridge.onAuthenticated();
        Apps.await(() -> !bridge.getPushToken().isEmpty());
        assertEquals(token, bridge.getPushToken());
        assertEquals("app-chat-example", bridge.getFirebaseProjectId());
        String sent = Apps.scripts(activity);
        assertTrue(sent.contains("push-token',{method:'POST'"));
        assertTrue(sent.contains("token:\"" + token + "\""));
        assertTrue(sent.contains("project_id:\"app-chat-example\""));

        // Revoking empties the token and sends a DELETE to the page.
        bridge.revokePushToken();
        assertEquals("", bridge.getPushToken());
        assertTrue(Apps.scripts(activity).contains("method:'DELETE'"));
    }

    @Test
    public void deviceStateIsReportedOnlyToTheAppsPage() throws Exception {
        shadowOf(Apps.app().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertTrue(new JSONObject(bridge.batteryState()).getBoolean("powerSave"));
        // The build 30506 matches 3·10000 + 5·100 + 6 for version 3.5.6.
        assertEquals("3.5.6", bridge.getAppVersion());
        assertEquals(30506, bridge.getAppBuild());
        assertFalse(new JSONObject(bridge.permissionState()).getBoolean("camera"));
        shadowOf(Apps.app()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject state = new JSONObject(bridge.permissionState());
        assertTrue(state.getBoolean("camera"));
        assertEquals("app-chat-example", state.getString("project"));

        // Once a page from another origin has loaded, these queries return empty strings.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://other.example/");
        assertEquals("", bridge.getAppVersion());
        assertEquals("", bridge.permissionState());
    }

    @Test
    public void callAudioIsPreparedRoutedAndEndedAndChangesReachThePage() throws Exception {
        AudioManager audio = Apps.app().getSystemService(AudioManager.class);
        AudioDeviceInfo earpiece = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build();
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        // Both devices are offered, so routing can switch between speaker and earpiece.
        shadowOf(audio).setAvailableCommunicationDevices(List.of(earpiece, speaker));

        // The true argument marks a video call. The call is flagged in preferences, a foreground
        // service starts with the video extra, the audio mode becomes communication and the
        // speaker comes on.
        assertTrue(bridge.prepareCallAudio(true));
        assertTrue(prefs("novo").getBoolean("call_active", false));
        Intent service = shadowOf(Apps.app()).getNextStartedService();
        assertEquals(CallForegroundService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("video", false));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(bridge.isSpeakerphoneOn());
        // Turning the speaker off routes to the earpiece, as the route's type shows.
        assertTrue(bridge.setSpeakerphone(false));
        assertFalse(new JSONObject(bridge.callAudioRoute()).getBoolean("speaker"));
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, new JSONObject(bridge.callAudioRoute()).getInt("type"));

        Apps.scripts(activity);
        // The event reaches the page only after the main looper runs its queued work, hence
        // idle().
        activity.audioDeviceCallback.onAudioDevicesAdded(new AudioDeviceInfo[] {speaker});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Apps.scripts(activity).contains("novo:native-audio-route-changed"));
        shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener()
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Apps.scripts(activity).contains("novo:native-audio-focus-lost"));

        // The wake-lock level is declared supported before setProximity asks for it.
        shadowOf(Apps.app().getSystemService(PowerManager.class)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        bridge.setProximity(true);
        assertTrue(activity.proximityWakeLock.isHeld());
        // Ending the call releases the proximity lock, clears call_active, restores normal mode
        // and stops the service.
        bridge.endCallAudio();
        assertFalse(activity.proximityWakeLock.isHeld());
        assertFalse(prefs("novo").getBoolean("call_active", true));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(CallForegroundService.class.getName(), shadowOf(Apps.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ringtoneAndRingbackPlayUntilStopped() {
        // Registers the default ringtone with a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Apps.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        bridge.playRingtone();
        assertTrue(activity.ringtonePlayer.isPlaying());
        assertTrue(activity.ringtonePlayer.isLooping());
        bridge.stopRingtone();
        assertNull(activity.ringtonePlayer);

        bridge.playRingback();
        // Within 6000 ms of main-looper time, three tones are played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        bridge.stopRingback();
        assertNull(activity.toneGenerator);
        // After stopping, another 6000 ms adds no tone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void permissionRequestsAskWithTheirCodesAndSettingsScreensOpen() {
        // Audio only, without video, asks for RECORD_AUDIO under code 9054.
        bridge.requestMediaPermissions(true, false);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked().requestedPermissions);
        assertEquals(9054, asked().requestCode);
        Apps.answerPermissions(activity, Manifest.permission.RECORD_AUDIO);
        assertTrue(Apps.scripts(activity).contains("mediaComplete:true"));
        // Each row holds a no-argument bridge method called by reflection, the one permission it
        // should ask for, and its request code.
        String[][] requests = {{"requestCamera", Manifest.permission.CAMERA, "9052"},
                {"requestLocation", Manifest.permission.ACCESS_COARSE_LOCATION, "9053"},
                {"requestNotifications", Manifest.permission.POST_NOTIFICATIONS, "9046"},
                {"requestContacts", Manifest.permission.READ_CONTACTS, "9047"}};
        for (String[] request : requests) {
            try {
                WebBridge.class.getMethod(request[0]).invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertArrayEquals(request[0], new String[] {request[1]}, asked().requestedPermissions);
            assertEquals(request[0], Integer.parseInt(request[2]), asked().requestCode);
            // Answering without grants denies the request, so the next one is asked afresh.
            Apps.answerPermissions(activity);
        }
        // With the camera already granted, requestCamera only tells the page that permissions
        // changed, and the exact line is checked.
        shadowOf(Apps.app()).grantPermissions(Manifest.permission.CAMERA);
        Apps.scripts(activity);
        bridge.requestCamera();
        assertTrue(Arrays.asList(Apps.scripts(activity).split("\n")).contains("window.dispatchEvent(new CustomEvent('novo:native-permissions-updated'))"));

        bridge.openAppSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details screen opens for this app's own package.
        assertEquals(Uri.parse("package:ru.galtazo.app"), settings.getData());
        bridge.openBatterySettings();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void initialPermissionsAreAskedInTurnAndMediaAskedMeanwhileFollowsThem() {
        // Onboarding asks for notifications first.
        bridge.requestInitialPermissions();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked().requestedPermissions);
        // Media and camera requests made meanwhile wait, so the last request is still the
        // notification one.
        bridge.requestMediaPermissions(true, false);
        bridge.requestCamera();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked().requestedPermissions);
        Apps.answerPermissions(activity, Manifest.permission.POST_NOTIFICATIONS);
        // Onboarding then asks for audio, camera and contacts in turn, each under code 9047.
        for (String next : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS}) {
            assertArrayEquals(new String[] {next}, asked().requestedPermissions);
            assertEquals(9047, asked().requestCode);
            Apps.answerPermissions(activity);
        }
        assertTrue(prefs("novo").getBoolean("permission_onboarding_337", false));
        // After the onboarding flag is stored, the waiting requests are asked together as camera
        // plus audio under code 9054.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked().requestedPermissions);
        assertEquals(9054, asked().requestCode);
    }

    @Test
    public void contactsAreReadInPagesOnlyWithThePermission() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertFalse(bridge.hasContactsPermission());
        // Without the permission the bridge returns an empty JSON array.
        assertEquals("[]", bridge.getContacts());
        shadowOf(Apps.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(bridge.hasContactsPermission());
        assertEquals(3, new JSONArray(bridge.getContacts()).length());
        // With both arguments 1, the page holds only the provider's second row, Bob.
        JSONArray page = new JSONArray(bridge.getContactsPage(1, 1));
        assertEquals(1, page.length());
        assertEquals("Bob", page.getJSONObject(0).getString("name"));
        assertEquals("+2", page.getJSONObject(0).getString("phone"));
    }

    @Test
    public void hapticKeyboardAndBackground() {
        bridge.haptic();
        // haptic vibrates for 20 ms.
        assertEquals(20, shadowOf(Apps.app().getSystemService(Vibrator.class)).getMilliseconds());
        bridge.showKeyboard();
        assertTrue(shadowOf(Apps.app().getSystemService(InputMethodManager.class)).isSoftInputVisible());
        bridge.backgroundApp();
        // Moving the task to the back keeps the activity and its WebView.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertNotNull(activity.webView);
    }
}
