package j;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the library's notification manager: a() tells whether notifications are enabled. */
public class s_2 {
    public final Context context;

    public s_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
