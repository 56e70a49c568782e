package j;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the library's notification builder: y holds the small icon and flags, e the title,
 * f the text, g the content intent, b the actions, t the visibility, n the group, w the timeout in
 * ms (0 for none), z whether the time is shown. a() builds a real Notification from all of them.
 */
public class k_2 {
    public final Context context;
    public final String channelId;
    public final Notification y = new Notification();
    public final ArrayList<Notification.Action> b = new ArrayList<>();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int t;
    public String n;
    public long w;
    public boolean z;
    public String category;
    public int color;
    public i_2 style;

    public k_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Limits a text to 5120 characters. */
    public static CharSequence b(CharSequence value) {
        return value != null && value.length() > 5120 ? value.subSequence(0, 5120) : value;
    }

    public void f(i_2 style) {
        this.style = style;
    }

    public void c(int flag, boolean on) {
        y.flags = on ? y.flags | flag : y.flags & ~flag;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(y.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setVisibility(t)
                .setGroup(n)
                .setShowWhen(z)
                .setCategory(category)
                .setColor(color);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        }
        if (w > 0) {
            builder.setTimeoutAfter(w);
        }
        for (Notification.Action action : b) {
            builder.addAction(action);
        }
        Notification notification = builder.build();
        notification.flags |= y.flags;
        return notification;
    }
}
