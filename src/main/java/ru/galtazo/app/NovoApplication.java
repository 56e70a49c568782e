/*
 * At process start, resets the stored app_foreground flag in the novo preferences to false so it
 * does not carry over from an earlier process, then creates the notification channels.
 */
package ru.galtazo.app;

import app.bridge.NotificationHelper;

import android.app.Application;
import android.content.Context;

/** Resets the stored foreground flag when the process starts. */
public final class NovoApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        getSharedPreferences("novo", Context.MODE_PRIVATE)
                .edit().putBoolean("app_foreground", false).apply();
        NotificationHelper.createNotificationChannels(this);
    }
}
