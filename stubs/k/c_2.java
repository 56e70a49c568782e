package k;

import android.content.Context;
import android.os.Process;

/** Stand-in for the library's permission check: 0 when granted. */
public final class c_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
