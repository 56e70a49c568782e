package j;

import android.app.Activity;

/** Stand-in for the library's runtime permission request. */
public final class a_2 {
    public static void b(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
