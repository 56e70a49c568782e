package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Static wrappers around platform calls. Channel setters only count if applied before the channel
 * is first created with the system.
 */
public abstract class NotificationHelper2 {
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
