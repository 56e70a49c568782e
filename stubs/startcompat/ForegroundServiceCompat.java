package startcompat;

import android.app.Notification;
import android.app.Service;

/** Stand-in for the library's typed foreground start; the id is CallForegroundService's notification id. */
public final class ForegroundServiceCompat {
    private static final int ID = 7701;

    public static void startForegroundApi34(Service service, Notification notification, int type) {
        service.startForeground(ID, notification, type);
    }

    public static void startForegroundApi29(Service service, Notification notification, int type) {
        service.startForeground(ID, notification, type);
    }
}
