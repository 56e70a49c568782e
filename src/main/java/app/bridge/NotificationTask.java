/*
 * Runs bridge-triggered notification work on the activity context after the activity gates it.
 * Every mode reads or writes SharedPreferences: the outbox store for modes 0 and the retry path,
 * and the novo and latest stores when the account changes. Account switching holds a class lock
 * while it clears calls, notifications and badge state, so only one switch runs at a time.
 */
package app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.util.Map;

import org.json.JSONObject;

import ru.galtazo.app.IncomingCallActivity;
import ru.galtazo.app.NotificationActionReceiver;
import ru.galtazo.app.NotificationActionWorker;
import ru.galtazo.app.NovoConnectionService;

// Mode 0 resumes outbox actions of an account, mode 1 switches the notification account,
// any other mode retries a single outbox action.
public final class NotificationTask implements Runnable {
  public final int mode;
  public final WebBridge bridge;
  public final String value;

  public NotificationTask(WebBridge bridge, String value, int mode) {
    this.mode = mode;
    this.bridge = bridge;
    this.value = value;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0: {
        String accountId = value;
        if (accountId != null && !accountId.isEmpty()) {
          Context context = bridge.activity;
          // Each outbox value is read as JSON; an entry that fails to parse is skipped by the
          // empty catch, and the loop goes on.
          for (Map.Entry<String, ?> entry : context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).getAll().entrySet()) {
            try {
              String json = String.valueOf(entry.getValue());
              JSONObject action = new JSONObject(json);
              // Only unpaused actions of this recipient are queued, with the preference key
              // serving as the action id.
              if (accountId.equals(action.optString("recipient_id")) && !action.optBoolean("paused")) {
                NotificationActionWorker.enqueueActionWork(context, entry.getKey(), false);
              }
            } catch (Exception ignored) {
            }
          }
        }
        return;
      }
      case 1: {
        String accountId = value;
        Context context = bridge.activity;
        // Null is stored as "", so null and empty name the same account.
        if (accountId == null) {
          accountId = "";
        }
        synchronized (NotificationHelper.class) {
          SharedPreferences prefs = context.getSharedPreferences("novo", Context.MODE_PRIVATE);
          // A different account drops every notification of the previous one.
          if (!prefs.contains("notification_account")
              || !accountId.equals(prefs.getString("notification_account", ""))) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] active = manager.getActiveNotifications();
            for (StatusBarNotification item : active) {
              String tag = item.getTag();
              if (tag != null && tag.startsWith("call:")) {
                IncomingCallActivity screen = IncomingCallActivity.current;
                if (screen != null && tag.equals(screen.tag)) {
                  // Finishing an activity must run on its UI thread, so it is posted there.
                  screen.runOnUiThread(new ActivityFinisher(screen, 1));
                }
                // substring(5) drops the five-character "call:" prefix, e.g. tag "call:42" ends
                // call 42.
                NovoConnectionService.end(tag.substring(5));
              }
            }
            // Calls are ended before the blanket cancel, which also removes non-call
            // notifications.
            manager.cancelAll();
            context.getSharedPreferences("novo-notification-latest", Context.MODE_PRIVATE).edit().clear().apply();
            // Badge count is reset to zero and its timestamp removed, so the new account starts
            // without an unread badge.
            prefs.edit().putString("notification_account", accountId).putInt("badge_count", 0)
                .remove("badge_updated").apply();
          }
        }
        return;
      }
      default: {
        String actionId = value;
        // Only ids of exactly 36 letters, digits or dashes are retried, the length of a hyphenated
        // UUID such as 123e4567-e89b-12d3-a456-426614174000.
        if (actionId != null && actionId.matches("[a-zA-Z0-9-]{36}")) {
          Context context = bridge.activity;
          context.sendBroadcast(new Intent(context, NotificationActionReceiver.class).putExtra("retry_id", actionId));
        }
        return;
      }
    }
  }
}
