package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import ru.galtazo.app.R;

import workmodel.WorkKey;

/**
 * Notification channels, the unread badge and removal of notifications. Preference writes are made
 * under the class lock, as NotificationTask does. Also static wrappers around platform calls for
 * audio focus and the WebView. Channel setters only count if applied before the channel is first
 * created with the system.
 */
public abstract class NotificationHelper {

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;
        NotificationChannel messages = createMessagesChannel();
        setMessagesDescription(messages);
        enableChannelVibration(messages);
        setPrivateOnLockscreen(messages);
        showBadge(messages);
        manager.createNotificationChannel(messages);
        NotificationChannel calls = createIncomingCallsChannel();
        setAudioVideoCallDescription(calls);
        enableChannelVibration(calls);
        setPublicOnLockscreen(calls);
        manager.createNotificationChannel(calls);
        NotificationChannel silent = createSilentChannel();
        silenceChannel(silent);
        disableChannelVibration(silent);
        hideBadge(silent);
        manager.createNotificationChannel(silent);
        NotificationChannel badges = createBadgesChannel();
        silenceChannel(badges);
        disableChannelVibration(badges);
        showBadge(badges);
        manager.createNotificationChannel(badges);
        NotificationChannel updates = createUpdatesChannel();
        hideBadge(updates);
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
                .setSmallIcon(R.drawable.ic_stat_notification)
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
    public static WorkKey toWorkKey(L.o workSpec) {
        return new WorkKey(workSpec.a);
    }

    public static void doNothingOther() {
    }

    public static void noOp() {
    }

    /**
     * Transient gain asks other players to pause, since they get focus back when this request is
     * abandoned.
     */
    public static AudioFocusRequest.Builder createTransientFocusBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * With delayed gain refused, a request is granted or failed at once and never reported as
     * delayed.
     */
    public static AudioFocusRequest.Builder disallowDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(false);
    }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }

    public static void enableSafeBrowsing(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }

    public static void setBoundRendererPriority(WebView view) {
        // The second argument waives the bound priority while the view is not visible.
        view.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
    }

    /**
     * The system keeps a channel's importance, sound and vibration under its id once created, so
     * changing them here needs a new id.
     */
    public static NotificationChannel createMessagesChannel() {
        return new NotificationChannel(
                "novo_messages_v5",
                "Сообщения и события",
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    public static void setMessagesDescription(NotificationChannel channel) {
        channel.setDescription("Сообщения, реакции, приглашения и события NOVO");
    }

    public static void disableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound and null attributes give a channel that never plays a sound.
        channel.setSound(null, null);
    }

    public static void setPublicOnLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel createIncomingCallsChannel() {
        return new NotificationChannel(
                "novo_calls_v6",
                "Входящие звонки",
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * Low importance shows the ongoing-call notification without sound or a heads-up popup.
     */
    public static NotificationChannel createActiveCallChannel() {
        return new NotificationChannel(
                "novo_active_call",
                "Активный звонок NOVO",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    public static void setBackgroundCallDescription(NotificationChannel channel) {
        channel.setDescription("Поддерживает активный звонок в фоне");
    }

    public static void enableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void setAudioVideoCallDescription(NotificationChannel channel) {
        channel.setDescription("Аудио- и видеозвонки NOVO");
    }

    public static void setPrivateOnLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static NotificationChannel createSilentChannel() {
        return new NotificationChannel(
                "novo_silent_v3",
                "Беззвучные уведомления",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    public static NotificationChannel createBadgesChannel() {
        return new NotificationChannel(
                "novo_badges_v1",
                "Счётчик непрочитанного",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel createUpdatesChannel() {
        return new NotificationChannel(
                "novo_updates",
                "Обновления NOVO",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    public static void showBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }
}
