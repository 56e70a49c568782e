package stopcompat;

import android.app.Service;

/** Stand-in for the library's foreground stop that removes the notification. */
public final class ForegroundStopper {
    public static void stopForegroundCompat(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
