package com.google.firebase.messaging;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the push service's messaging client (a service that can't be had here): a() gives
 * the token issued for this install, made once and kept in the app's storage; f runs token tasks.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final z0.f_2 app;
    public final Executor f = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-token");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseMessaging(z0.f_2 app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance(z0.f_2 app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public synchronized String a() {
        SharedPreferences prefs = app.context.getSharedPreferences("push-token-store", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
