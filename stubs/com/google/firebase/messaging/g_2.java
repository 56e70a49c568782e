package com.google.firebase.messaging;

import android.content.Intent;

/** Plain stand-in for the push service's message service (library branches of TaskAdapter, TaskRunner). */
public class g_2 {
    public void a(Intent intent) {
    }

    public void handleIntent(Intent intent) {
    }
}
