package com.google.firebase.messaging;

/** Stand-in for the push service's token task: completes the source with the install's token. */
public class m_2 implements Runnable {
    public final FirebaseMessaging messaging;
    public final x0.i_2 source;
    public final int mode;

    public m_2(FirebaseMessaging messaging, x0.i_2 source, int mode) {
        this.messaging = messaging;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public void run() {
        source.c(messaging.a());
    }
}
