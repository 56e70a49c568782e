package ru.galtazo.app;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Queues notification actions in the outbox: either a retry of a stored entry or a new read or
 * reply.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public static final String REPLY_KEY = "novo_reply";

    @Override public void onReceive(Context c, Intent i) {
        if (i == null) return;
        final String retry = i.getStringExtra("retry_id");
        if (retry != null && !retry.isEmpty()) {
            final String raw = c.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).getString(retry, "");
            // No stored entry under that ID means there is nothing to retry.
            if (raw.isEmpty()) return;
            // A stored entry that cannot be parsed is still retried as it is
            String encoded = raw;
            try {
                final JSONObject j = new JSONObject(raw); j.put("queued_at", System.currentTimeMillis()); j.put("paused", false); encoded = j.toString();
                // queued_at is refreshed and paused cleared. If the commit fails, no status is
                // shown and nothing is enqueued.
                if (!c.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).edit().putString(retry, encoded).commit()) return;
            } catch (Exception ex) { }
            NotificationActionWorker.showNotification(c, retry, encoded, "Ожидает отправки", false);
            NotificationActionWorker.enqueueActionWork(c, retry, true);
            return;
        }
        // A malformed payload throws and the action is dropped silently.
        try {
            final JSONObject p = new JSONObject(i.getStringExtra("payload"));
            final String operation = i.getStringExtra("operation");
            if (!"read".equals(operation) && !"reply".equals(operation)) return;
            // recipient_id, chat_id and message_id are all required, and any one of them empty
            // drops the action.
            if (p.optString("recipient_id").isEmpty() || p.optString("chat_id").isEmpty() || p.optString("message_id").isEmpty()) return;
            if ("reply".equals(operation)) {
                final Bundle results = RemoteInput.getResultsFromIntent(i);
                final CharSequence text = results == null ? null : results.getCharSequence(REPLY_KEY);
                // Blank or whitespace-only replies are ignored.
                if (text == null || text.toString().trim().isEmpty()) return;
                p.put("text", text.toString());
            }
            // The same UUID serves as both the outbox key and client_id.
            final String id = UUID.randomUUID().toString();
            p.put("action", operation); p.put("client_id", id); p.put("queued_at", System.currentTimeMillis());
            final String encoded = p.toString();
            // commit() is synchronous, so the worker is enqueued only once the entry is stored.
            if (!c.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).edit().putString(id, encoded).commit()) return;
            final String status = "reply".equals(operation) ? "Ответ ожидает отправки" : "Отмечаем прочитанным…";
            NotificationActionWorker.showNotification(c, id, encoded, status, false);
            NotificationActionWorker.enqueueActionWork(c, id, false);
        } catch (Exception ex) { }
    }
}
