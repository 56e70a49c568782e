package com.google.firebase.messaging;

import android.content.Intent;

/** Plain stand-in for the push service's intent handler (DispatchRunnable's library branch). */
public class j_2 {
    public void a(Intent intent) {
    }
}
