package androidx.lifecycle;

import android.app.NotificationManager;

/** Plain stand-in for a library's a notification delegate helper, reached only by a library branch of SplashStatusTask. */
public class r_2 {
    public static void g(NotificationManager manager) {
    }

    public static void k(NotificationManager manager) {
    }
}
