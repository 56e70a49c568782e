package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import j.k_2;

/** Stand-in for the library's notification builder under its other name: hands on to j.k_2. */
public class NotificationBuilder extends k_2 {
    public final Notification notification = y;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitLength(CharSequence value) {
        return b(value);
    }

    public void setFlag(int flag, boolean on) {
        c(flag, on);
    }

    public Notification build() {
        e = contentTitle;
        f = contentText;
        g = contentIntent;
        return a();
    }
}
