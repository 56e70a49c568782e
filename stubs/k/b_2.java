package k;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the library's start of a foreground service. */
public final class b_2 {
    public static void a(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
