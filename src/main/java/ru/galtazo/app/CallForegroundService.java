/*
 * Holds the app in the foreground for an active audio or video call. onCreate registers a silent,
 * non-vibrating notification channel on Android 8+. onStartCommand checks the persisted call flag
 * and, only if a call is running, promotes the service to the foreground with an ongoing call
 * notification that reopens MainActivity. onDestroy leaves the foreground state before the service
 * ends.
 */
package ru.galtazo.app;

import app.bridge.NotificationHelper;

import stopcompat.ForegroundStopper;

import startcompat.ForegroundServiceCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import notify.NotificationBuilder;

public class CallForegroundService extends Service {
    private static final int ID = 7701;
    private static final String CHANNEL = "novo_active_call";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                NotificationChannel channel = NotificationHelper.createActiveCallChannel();
                NotificationHelper.setBackgroundCallDescription(channel);
                NotificationHelper.silenceChannel(channel);
                NotificationHelper.disableChannelVibration(channel);
                manager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final boolean video = intent != null && intent.getBooleanExtra("video", false);
        // Android 10+ gets a type mask: a video start yields PHONE_CALL | MICROPHONE | CAMERA and
        // an audio start only the first two. Older releases get 0, which only the API-specific
        // branches below consume.
        final int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                | (video ? ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA : 0)
            : 0;

        // A null intent, as on a system restart, or a false or missing "call_active" flag in the
        // "novo" preferences means no call is running, so the service stops instead of showing a
        // notification.
        final boolean callActive = intent != null && getSharedPreferences("novo", MODE_PRIVATE).getBoolean("call_active", false);
        if (!callActive) {
            stopSelf();
            return START_NOT_STICKY;
        }

        final Notification notification = notification(video);
        // On API 34+ and 29+ the notification and type mask go to the compat helpers; older
        // releases use the plain two-argument startForeground with ID.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundServiceCompat.startForegroundApi34(this, notification, type);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundServiceCompat.startForegroundApi29(this, notification, type);
        } else {
            startForeground(ID, notification);
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // On Android 7+ the foreground exit goes through ForegroundStopper; older releases call
        // stopForeground(true), which also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ForegroundStopper.stopForegroundCompat(this);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    private Notification notification(boolean video) {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task instead
        // of stacking a new one.
        final Intent open = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // ID doubles as the request code. FLAG_IMMUTABLE is required for PendingIntents on Android
        // 12+, and FLAG_UPDATE_CURRENT refreshes an existing one with the same request code.
        final PendingIntent content = PendingIntent.getActivity(
            this,
            ID,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        final NotificationBuilder builder = new NotificationBuilder(this, CHANNEL);
        builder.notification.icon = R.drawable.ic_stat_notification;
        builder.contentTitle = NotificationBuilder.limitLength("NOVO");
        builder.contentText = NotificationBuilder.limitLength(video ? "Идёт видеозвонок" : "Идёт аудиозвонок");
        builder.category = Notification.CATEGORY_CALL;
        // The ongoing flag keeps the call notification from being swiped away, and only-alert-once
        // stops later updates from sounding again.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.contentIntent = content;
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.color = Color.WHITE;
        return builder.build();
    }
}
