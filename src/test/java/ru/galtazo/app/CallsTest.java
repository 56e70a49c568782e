/*
 * Drives the call screens in Robolectric. An incoming-call activity is built from string extras,
 * and its answer and decline buttons start the main activity with an open_url carrying the chat
 * and call id. A timeout finishes an unanswered screen, a telecom connection service keeps
 * connections by call id, and a foreground service's notification depends on the "call_active"
 * preference. The inherited answer() sets the fake server's reply and requests lists what was
 * fetched, which the avatar check relies on.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallsTest extends AppHost {
    /**
     * Takes extras as alternating key, value pairs, so ring("call_id", "8") sets one extra; an odd
     * count throws on the missing value. setup() takes the activity through create, start and
     * resume before it is returned.
     */
    static IncomingCallActivity ring(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup().get();
    }

    /**
     * Collects the view and all its descendants depth first, parent before children, into the
     * given list and returns that list.
     */
    static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Returns the first TextView in the window whose text equals the given string exactly, or
     * null; contentEquals compares characters, so styled text still matches.
     */
    static View find(IncomingCallActivity screen, String text) {
        for (View view : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        }
        return null;
    }

    @Test
    public void incomingCallScreenShowsTheCallerAndAnswerOpensTheCallInTheApp() {
        NotificationManager notifications = Apps.app().getSystemService(NotificationManager.class);
        // A notification posted under the call's tag lets the test check at the end that the
        // screen cancels it.
        notifications.notify("call:7", 0, new Notification.Builder(Apps.app(), "novo_calls_v6").setSmallIcon(R.drawable.ic_stat_notification).build());
        answer(200, "not really a picture");
        // The avatar id "f/9" is requested with its slash escaped as %2F, and the chat id "c 1"
        // appears in the open URL as c%201.
        IncomingCallActivity screen = ring("title", "anna", "video", "1", "chat_id", "c 1", "call_id", "7", "tag", "call:7", "avatar", "f/9");
        assertTrue(find(screen, "anna") != null);
        assertTrue(find(screen, "Входящий видеозвонок") != null);
        TextView initial = (TextView) find(screen, "A");
        // The placeholder letter is hidden once the avatar load completes; the test polls with
        // await rather than using a fixed delay.
        Apps.await(() -> initial.getVisibility() == View.GONE);
        assertTrue(requests.contains("GET /api/files/f%2F9 cookie=null origin=null "));
        // The first child of the letter's parent must be a visible ImageView.
        assertEquals(View.VISIBLE, ((ViewGroup) initial.getParent()).getChildAt(0).getVisibility());
        assertTrue(((ViewGroup) initial.getParent()).getChildAt(0) instanceof ImageView);

        find(screen, "Принять").performClick();
        // Decline is clicked after answer to show that a second button press starts nothing more,
        // which the check on the next started activity confirms.
        find(screen, "Отклонить").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/?chat=c%201&native_call_id=7&native_call_action=answer", open.getStringExtra("open_url"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void declineOpensTheAppInTheBackgroundAndAnUnansweredScreenEndsAfter68Seconds() {
        IncomingCallActivity screen = ring("call_id", "8");
        assertTrue(find(screen, "N") != null);
        assertTrue(find(screen, "Входящий аудиозвонок") != null);
        find(screen, "Отклонить").performClick();
        // Without a chat id the chat parameter is present but empty, and a decline adds
        // native_call_background=1.
        assertEquals("/?chat=&native_call_id=8&native_call_action=decline&native_call_background=1",
                shadowOf(screen).getNextStartedActivity().getStringExtra("open_url"));

        IncomingCallActivity unanswered = ring("call_id", "9");
        // 67 seconds of main-looper time leave the screen open and one more second finishes it, so
        // the timeout falls after 67 and no later than 68 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(67));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void telecomRingsByCallIdAndAnswerRejectAndEndReachTheApp() {
        NovoConnectionService service = Robolectric.setupService(NovoConnectionService.class);
        TelecomManager telecom = Apps.app().getSystemService(TelecomManager.class);
        // Routes incoming calls from the shadow telecom manager to this service instance.
        shadowOf(telecom).setConnectionService(service);
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName(Apps.app(), NovoConnectionService.class), "novo");
        // Three calls are added: two with ids and one with an empty id, which is the invalid case
        // checked last.
        for (String id : new String[] {"7", "8", ""}) {
            Bundle call = new Bundle();
            call.putString("call_id", id);
            call.putString("chat_id", "c1");
            call.putString("tag", "call:" + id);
            Bundle extras = new Bundle();
            extras.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, call);
            telecom.addNewIncomingCall(account, extras);
        }
        List<Connection> calls = new ArrayList<>();
        // allowIncomingCall creates each connection through the service, in the order the calls
        // were added.
        for (int i = 0; i < 3; i++) calls.add(shadowOf(telecom).allowIncomingCall(shadowOf(telecom).getAllIncomingCalls().get(i)));

        Connection answered = calls.get(0);
        assertEquals(Connection.STATE_RINGING, answered.getState());
        // The service keeps a static map from call id to its connection.
        assertSame(answered, NovoConnectionService.getCalls().get("7"));
        answered.onAnswer();
        assertEquals(Connection.STATE_ACTIVE, answered.getState());
        Intent open = shadowOf(Apps.app()).getNextStartedActivity();
        assertEquals("/?chat=c1&native_call_id=7&native_call_action=answer", open.getStringExtra("open_url"));
        assertEquals("call:7", open.getStringExtra("notification_tag"));
        // Ending the call through the page bridge disconnects the connection and removes its map
        // entry.
        Apps.bridge(Apps.open()).endTelecomCall("7");
        assertEquals(Connection.STATE_DISCONNECTED, answered.getState());
        assertNull(NovoConnectionService.getCalls().get("7"));

        calls.get(1).onReject();
        assertEquals(DisconnectCause.REJECTED, calls.get(1).getDisconnectCause().getCode());
        assertTrue(shadowOf(Apps.app()).getNextStartedActivity().getStringExtra("open_url").endsWith("native_call_action=decline&native_call_background=1"));
        // The map is empty because "7" was removed when it ended and "8" when it was rejected.
        assertTrue(NovoConnectionService.getCalls().isEmpty());

        // The call with an empty id comes back already disconnected, with an ERROR cause.
        assertEquals(DisconnectCause.ERROR, calls.get(2).getDisconnectCause().getCode());
    }

    @Test
    public void theActiveCallNotificationStaysWhileTheCallIsActiveElseTheServiceStops() {
        // commit() writes synchronously, so the service reads the flag as soon as the command
        // starts.
        Apps.app().getSharedPreferences("novo", 0).edit().putBoolean("call_active", true).commit();
        ServiceController<CallForegroundService> running = Robolectric.buildService(CallForegroundService.class,
                new Intent().putExtra("video", true)).create().startCommand(0, 1);
        Notification notification = shadowOf(running.get()).getLastForegroundNotification();
        assertEquals("novo_active_call", notification.getChannelId());
        assertEquals("Идёт видеозвонок", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(notification.getSmallIcon().loadDrawable(Apps.app()));
        assertFalse(shadowOf(running.get()).isStoppedBySelf());
        running.destroy();
        // Destroying the running service removes its foreground state.
        assertTrue(shadowOf(running.get()).isForegroundStopped());

        Apps.app().getSharedPreferences("novo", 0).edit().putBoolean("call_active", false).commit();
        ServiceController<CallForegroundService> ended = Robolectric.buildService(CallForegroundService.class).create().startCommand(0, 1);
        // With the flag false the service stops itself without ever posting a foreground
        // notification.
        assertTrue(shadowOf(ended.get()).isStoppedBySelf());
        assertNull(shadowOf(ended.get()).getLastForegroundNotification());
    }
}
