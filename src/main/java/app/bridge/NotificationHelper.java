package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import workmodel.WorkKey;

/**
 * Notification channels, the unread badge and removal of notifications. Preference writes are made
 * under the class lock, as NotificationTask does.
 */
public abstract class NotificationHelper {

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;
        NotificationChannel messages = NotificationHelper2.createMessagesChannel();
        NotificationHelper2.setMessagesDescription(messages);
        NotificationHelper2.enableChannelVibration(messages);
        NotificationHelper2.setPrivateOnLockscreen(messages);
        NotificationHelper2.showBadge(messages);
        manager.createNotificationChannel(messages);
        NotificationChannel calls = NotificationHelper2.createIncomingCallsChannel();
        NotificationHelper2.setAudioVideoCallDescription(calls);
        NotificationHelper2.enableChannelVibration(calls);
        NotificationHelper2.setPublicOnLockscreen(calls);
        manager.createNotificationChannel(calls);
        NotificationChannel silent = NotificationHelper2.createSilentChannel();
        NotificationHelper2.silenceChannel(silent);
        NotificationHelper2.disableChannelVibration(silent);
        NotificationHelper2.hideBadge(silent);
        manager.createNotificationChannel(silent);
        NotificationChannel badges = NotificationHelper2.createBadgesChannel();
        NotificationHelper2.silenceChannel(badges);
        NotificationHelper2.disableChannelVibration(badges);
        NotificationHelper2.showBadge(badges);
        manager.createNotificationChannel(badges);
        NotificationChannel updates = NotificationHelper2.createUpdatesChannel();
        NotificationHelper2.hideBadge(updates);
        manager.createNotificationChannel(updates);
    }

    /**
     * Keeps the unread count in prefs "novo" and shows it on the badges channel. readUntil is the
     * read position the count belongs to; 0 gives none. A count for a position older than the
     * stored badge_updated is dropped, so an older update never overwrites a newer one.
     */
    public static synchronized void updateBadgeCount(Context context, int count, long readUntil) {
        SharedPreferences prefs = context.getSharedPreferences("novo", Context.MODE_PRIVATE);
        if (readUntil > 0 && readUntil < prefs.getLong("badge_updated", 0L)) return;
        SharedPreferences.Editor editor = prefs.edit().putInt("badge_count", count);
        if (readUntil > 0) editor.putLong("badge_updated", readUntil);
        editor.apply();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (count <= 0) {
            manager.cancel("badge", 0);
            return;
        }
        manager.notify("badge", 0, new Notification.Builder(context, "novo_badges_v1")
                .setSmallIcon(2131165211)
                .setContentTitle("Непрочитанные: " + count)
                .setNumber(count)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .setOnlyAlertOnce(true)
                .build());
    }

    public static void cancelNotification(Context context, String tag) {
        if (tag == null || tag.isEmpty()) return;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, 0);
    }

    /**
     * Removes the message notification shown under tag once it is known to be read: the read
     * position readThroughSeq has reached its seq, or it is the message messageId itself. Prefs
     * "novo-notification-latest" keeps, per tag, a JSON object with the recipient_id, message_id
     * and seq of the message shown; without an entry for the same recipient nothing is removed.
     */
    public static synchronized void cancelStaleNotification(Context context, String tag, String recipientId,
            String messageId, long readThroughSeq) {
        if (tag == null || tag.isEmpty()) return;
        SharedPreferences latest = context.getSharedPreferences("novo-notification-latest", Context.MODE_PRIVATE);
        try {
            JSONObject shown = new JSONObject(latest.getString(tag, "{}"));
            if (!shown.has("recipient_id") || !shown.optString("recipient_id").equals(recipientId)) return;
            boolean read = readThroughSeq > 0 && shown.optLong("seq", Long.MAX_VALUE) <= readThroughSeq;
            if (!read && (messageId == null || messageId.isEmpty() || !messageId.equals(shown.optString("message_id")))) return;
        } catch (Exception ignored) {
            return;
        }
        latest.edit().remove(tag).apply();
        cancelNotification(context, tag);
    }

    /** The work id of a work spec, for the work processor's listeners. */
    public static WorkKey toSnapshot(L.o workSpec) {
        return new WorkKey(workSpec.a);
    }
}
