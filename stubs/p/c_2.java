package p;

import android.view.View;

/** Stand-in for the library's request for new insets. */
public final class c_2 {
    public static void a(View view) {
        view.requestApplyInsets();
    }
}
