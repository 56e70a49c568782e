/*
 * Handles taps on message notification actions by putting the work into a persistent outbox before
 * anything is sent. A tap with retry_id reloads that stored entry, marks it freshly queued and
 * unpaused, and requeues it. Otherwise a "read" or "reply" action builds a new entry from the
 * payload extra under a random id. Once the entry is in the "novo-notification-outbox"
 * preferences, both paths show a pending-status notification and enqueue NotificationActionWorker
 * with the entry id.
 */
package ru.galtazo.app;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONObject;

public class NotificationActionReceiver extends BroadcastReceiver {
    /**
     * Key under which the RemoteInput reply text is read back from the action intent.
     */
    public static final String REPLY_KEY = "novo_reply";

    @Override public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        final String retryId = intent.getStringExtra("retry_id");
        if (retryId != null && !retryId.isEmpty()) {
            // An id with no stored entry yields "", and the tap is ignored.
            final String raw = context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).getString(retryId, "");
            if (raw.isEmpty()) return;
            // A stored entry that cannot be parsed is still retried as it is
            String encoded = raw;
            try {
                final JSONObject entry = new JSONObject(raw); entry.put("queued_at", System.currentTimeMillis()); entry.put("paused", false); encoded = entry.toString();
                // commit writes synchronously, so the worker reads the refreshed entry; if the
                // write fails, the retry stops here.
                if (!context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).edit().putString(retryId, encoded).commit()) return;
            } catch (Exception ex) { }
            NotificationActionWorker.showNotification(context, retryId, encoded, "Ожидает отправки", false);
            NotificationActionWorker.enqueueActionWork(context, retryId, true);
            return;
        }
        try {
            // A missing or malformed payload throws, and the outer catch drops the tap silently.
            final JSONObject payload = new JSONObject(intent.getStringExtra("payload"));
            final String operation = intent.getStringExtra("operation");
            if (!"read".equals(operation) && !"reply".equals(operation)) return;
            // An entry lacking any of the recipient, chat or message ids is never queued.
            if (payload.optString("recipient_id").isEmpty() || payload.optString("chat_id").isEmpty() || payload.optString("message_id").isEmpty()) return;
            if ("reply".equals(operation)) {
                final Bundle results = RemoteInput.getResultsFromIntent(intent);
                final CharSequence text = results == null ? null : results.getCharSequence(REPLY_KEY);
                // Blank replies are dropped; a reply that is kept is stored untrimmed.
                if (text == null || text.toString().trim().isEmpty()) return;
                payload.put("text", text.toString());
            }
            // The random UUID is both the outbox key and the client_id inside the entry.
            final String id = UUID.randomUUID().toString();
            payload.put("action", operation); payload.put("client_id", id); payload.put("queued_at", System.currentTimeMillis());
            final String encoded = payload.toString();
            // Stored synchronously before the notification and work are created, so a failed write
            // queues nothing.
            if (!context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).edit().putString(id, encoded).commit()) return;
            final String status = "reply".equals(operation) ? "Ответ ожидает отправки" : "Отмечаем прочитанным…";
            NotificationActionWorker.showNotification(context, id, encoded, status, false);
            NotificationActionWorker.enqueueActionWork(context, id, false);
        } catch (Exception ex) { }
    }
}
