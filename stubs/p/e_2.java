package p;

import android.view.View;
import android.view.WindowInsets;

/** Stand-in for the library's view insets listener setter. */
public final class e_2 {
    public static void b(View view, b_2 listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            t_2 result = listener.b(new t_2(insets));
            return result == t_2.b ? WindowInsets.CONSUMED : result.a.insets;
        });
    }
}
