/*
 * Tests a stored outbox for notification actions. The receiver checks an action broadcast, stores
 * it as JSON under a client id in the outbox preferences and shows a status notification tagged
 * "outbox:" plus that id. The worker then posts the entry with the session cookie and, depending
 * on the server's answer, removes it, pauses it or leaves it for a retry. The inherited answer()
 * sets the fake server's reply and requests lists each call; the helpers below read entries and
 * statuses back.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galtazo.app.Apps.ORIGIN;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.work.WorkerParameters;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutboxTest extends AppHost {
    /**
     * Expected status texts for a missing session and for a retryable failure.
     */
    static final String NO_SESSION = "Войдите в ChatApp и нажмите «Повторить». Ответ сохранён.";
    static final String OFFLINE = "Нет связи. Повторим автоматически; ответ сохранён.";
    final SharedPreferences outbox = Apps.app().getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE);
    final NotificationManager notifications = Apps.app().getSystemService(NotificationManager.class);

    @Before
    public void session() {
        // Each test starts with no recorded requests and a session cookie; tests that need no
        // session remove the cookie themselves.
        requests.clear();
        CookieManager.getInstance().setCookie(ORIGIN, "sid=s1");
    }

    /**
     * Stores an entry directly with a fixed recipient, chat, message and tag. A random id serves
     * as both key and client_id, and queued_at is set to now unless the caller already put one.
     * commit() makes the entry visible to the worker at once.
     */
    String queue(JSONObject entry) throws JSONException {
        String id = UUID.randomUUID().toString();
        entry.put("recipient_id", "u1").put("chat_id", "c1").put("message_id", "m1").put("tag", "chat:c1").put("client_id", id);
        if (!entry.has("queued_at")) entry.put("queued_at", System.currentTimeMillis());
        outbox.edit().putString(id, entry.toString()).commit();
        return id;
    }

    /**
     * A removed entry reads as an empty object, so optBoolean gives false; a parse error fails the
     * test.
     */
    JSONObject entry(String id) {
        try {
            return new JSONObject(outbox.getString(id, "{}"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the text of the entry's status notification, or null when none is shown.
     */
    String status(String id) {
        Notification shown = shadowOf(notifications).getNotification("outbox:" + id, 0);
        return shown == null ? null : shown.extras.getString(Notification.EXTRA_TEXT);
    }

    /** One run of the worker off the main thread, as the work runner runs it, at this attempt. */
    C.v_2 send(String id, int attempt) throws Exception {
        // The worker finds the entry through its outbox_id input, and the attempt number goes into
        // its parameters.
        NotificationActionWorker worker = new NotificationActionWorker(Apps.app(),
                new WorkerParameters(new C.j_2(Map.of("outbox_id", id)), attempt));
        // The FutureTask runs worker::c on a separate thread; get() returns its result, or
        // rethrows what it threw wrapped in an ExecutionException.
        FutureTask<C.v_2> run = new FutureTask<>(worker::c);
        new Thread(run).start();
        Apps.await(run::isDone);
        return run.get();
    }

    /**
     * Builds the receiver's broadcast. A non-null reply is attached as RemoteInput results under
     * REPLY_KEY, as a typed notification reply would be; null attaches none.
     */
    Intent action(String operation, String payload, String reply) {
        Intent intent = new Intent(Apps.app(), NotificationActionReceiver.class).putExtra("operation", operation).putExtra("payload", payload);
        if (reply != null) {
            Bundle results = new Bundle();
            results.putCharSequence(NotificationActionReceiver.REPLY_KEY, reply);
            RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder(NotificationActionReceiver.REPLY_KEY).build()}, intent, results);
        }
        return intent;
    }

    @Test
    public void aReplyFromANotificationIsQueuedInTheOutboxWithAStatusAndSent() throws Exception {
        // Without a session the reply is still queued, but the entry is paused with the sign-in
        // status.
        CookieManager.getInstance().removeAllCookies(null);
        Apps.app().sendBroadcast(action("reply", "{\"recipient_id\":\"u1\",\"chat_id\":\"c1\",\"message_id\":\"m1\"}", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry, keyed by its own client_id and stamped within the last minute.
        assertEquals(1, outbox.getAll().size());
        String id = outbox.getAll().keySet().iterator().next();
        JSONObject queued = entry(id);
        assertEquals("reply", queued.getString("action"));
        assertEquals("hello", queued.getString("text"));
        assertEquals(id, queued.getString("client_id"));
        assertTrue(System.currentTimeMillis() - queued.getLong("queued_at") < 60_000);
        Apps.await(() -> NO_SESSION.equals(status(id)));
        assertTrue(entry(id).getBoolean("paused"));

        CookieManager.getInstance().setCookie(ORIGIN, "sid=s1");
        answer(200, "{\"ok\":true}");
        // A retry broadcast naming the id sends the paused entry once a session exists; on success
        // the entry is removed.
        Apps.app().sendBroadcast(new Intent(Apps.app(), NotificationActionReceiver.class).putExtra("retry_id", id));
        Apps.await(() -> "Ответ отправлен".equals(status(id)));
        assertFalse(outbox.contains(id));
    }

    @Test
    public void theReceiverDropsUnknownIncompleteBlankAndMalformedActions() {
        // Each broadcast below lacks something: an unknown operation, an empty chat_id, a blank
        // reply, no reply, unparseable JSON, or a retry of an id that was never stored. None of
        // them may store an entry or show a notification.
        String full = "{\"recipient_id\":\"u1\",\"chat_id\":\"c1\",\"message_id\":\"m1\"}";
        Apps.app().sendBroadcast(action("delete", full, null));
        Apps.app().sendBroadcast(action("read", "{\"recipient_id\":\"u1\",\"chat_id\":\"\",\"message_id\":\"m1\"}", null));
        Apps.app().sendBroadcast(action("reply", full, "   "));
        Apps.app().sendBroadcast(action("reply", full, null));
        Apps.app().sendBroadcast(action("read", "{not json", null));
        Apps.app().sendBroadcast(new Intent(Apps.app(), NotificationActionReceiver.class).putExtra("retry_id", UUID.randomUUID().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outbox.getAll().isEmpty());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void theSendPostsWithTheSessionAndIsRetriedAfterTheBackoffUntilItIsSent() throws Exception {
        // The newest known message for chat:c1 has seq 3, which the success answer's
        // read_through_seq matches below.
        Apps.app().getSharedPreferences("novo-notification-latest", Context.MODE_PRIVATE).edit()
                .putString("chat:c1", "{\"recipient_id\":\"u1\",\"message_id\":\"m1\",\"seq\":3}").commit();
        notifications.notify("chat:c1", 0, new Notification.Builder(Apps.app(), "novo_messages_v5").setSmallIcon(R.drawable.ic_stat_notification).build());
        String id = queue(new JSONObject().put("action", "reply").put("text", "привет"));
        // A 503 leaves the entry queued with the retry status, after one POST carrying the cookie,
        // the origin and the reply text.
        answer(503, "{}");
        NotificationActionWorker.enqueueActionWork(Apps.app(), id, false);
        Apps.await(() -> OFFLINE.equals(status(id)));
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /api/notifications/message-action cookie=sid=s1 origin=" + ORIGIN + " {"));
        assertTrue(request.contains("\"text\":\"привет\""));

        // Swapping the answer while the entry waits makes the automatic retry succeed. The result
        // is a second request, the entry removed, the badge count of 2 saved and the chat
        // notification gone.
        answer(200, "{\"ok\":true,\"badge_count\":2,\"read_through_seq\":3}");
        Apps.await(() -> "Ответ отправлен".equals(status(id)));
        assertEquals(2, requests.size());
        assertFalse(outbox.contains(id));
        assertEquals(2, Apps.app().getSharedPreferences("novo", 0).getInt("badge_count", 0));
        assertNull(shadowOf(notifications).getNotification("chat:c1", 0));
    }

    @Test
    public void theServersAnswerDecidesWhetherTheEntryIsPausedOrRetried() throws Exception {
        // The error text is 200 characters long so the 400 row can check that it is cut to its
        // first 180 after the prefix.
        String longError = "x".repeat(200);
        // No 401 here: the JVM's HTTP client, unlike Android's, throws on a 401 in streaming mode.
        Object[][] cases = {
                {400, "{\"error\":\"" + longError + "\"}", 0, C.u_2.class, "Не выполнено: " + longError.substring(0, 180), true},
                {200, "{\"ok\":false}", 0, C.u_2.class, "Не выполнено: откройте чат", true},
                {429, "{}", 0, C.t_2.class, OFFLINE, false},
                {200, "<html>", 7, C.t_2.class, OFFLINE, false},
                {500, "{}", 8, C.u_2.class, "Не удалось отправить. Ответ сохранён; нажмите «Повторить».", true}};
        // Each row holds the status, body, attempt, expected result class, status text and paused
        // flag; a fresh entry is queued for each row.
        for (Object[] c : cases) {
            String id = queue(new JSONObject().put("action", "read"));
            answer((Integer) c[0], (String) c[1]);
            // The assertion message names the row when the result class differs.
            assertEquals(c[0] + " " + c[1], c[3], send(id, (Integer) c[2]).getClass());
            assertEquals(c[4], status(id));
            assertEquals(c[5], entry(id).optBoolean("paused"));
        }
        // Every row sent exactly one request.
        assertEquals(cases.length, requests.size());
    }

    @Test
    public void staleTooLongPausedAndSessionlessEntriesAreNotSent() throws Exception {
        // The first entry is backdated 25 hours, the second carries 16001 characters of text, and
        // the third is stored already paused.
        String stale = queue(new JSONObject().put("action", "reply").put("queued_at", System.currentTimeMillis() - 25L * 3600_000));
        String tooLong = queue(new JSONObject().put("action", "reply").put("text", "я".repeat(16001)));
        String paused = queue(new JSONObject().put("action", "read").put("paused", true));
        // Each of these is refused before any request: stale and too-long entries get their own
        // status, and the paused one gets no status at all.
        assertEquals(C.u_2.class, send(stale, 0).getClass());
        assertEquals("Действие устарело. Откройте чат; текст ответа сохранён на устройстве.", status(stale));
        assertEquals(C.u_2.class, send(tooLong, 0).getClass());
        assertEquals("Ответ слишком длинный. Откройте ChatApp; текст сохранён на устройстве.", status(tooLong));
        assertEquals(C.u_2.class, send(paused, 0).getClass());
        assertNull(status(paused));

        // With the cookie removed, a fresh entry is paused with the sign-in status.
        CookieManager.getInstance().removeAllCookies(null);
        String sessionless = queue(new JSONObject().put("action", "read"));
        assertEquals(C.u_2.class, send(sessionless, 0).getClass());
        assertEquals(NO_SESSION, status(sessionless));
        // Refused entries are kept and paused, and no request reached the server for any of them.
        assertTrue(entry(stale).getBoolean("paused") && entry(tooLong).getBoolean("paused") && entry(sessionless).getBoolean("paused"));
        assertTrue(requests.isEmpty());
    }
}
