package j;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/** Stand-in for the library's notification action builder: i asks for the device to be unlocked first. */
public class d {
    public final CharSequence title;
    public final PendingIntent intent;
    public boolean i;

    public d(CharSequence title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }

    public Notification.Action a() {
        return new Notification.Action.Builder((Icon) null, title, intent).setAuthenticationRequired(i).build();
    }
}
