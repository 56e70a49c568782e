package a;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Stand-in for two library helpers: q lays the window out behind the system bars; s (work input check) is plain. */
public final class a_2 {
    public static void q(Window window) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        } else {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void s(Object data) {
    }
}
