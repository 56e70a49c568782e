package p;

import android.view.View;
import android.view.Window;

/**
 * Stand-in for the library's system bar appearance before API 26: p() gives light status bar
 * icons; light navigation bar icons need API 26, so o() does nothing here.
 */
public class u_2 {
    public final Window a;

    public u_2(Window a) {
        this.a = a;
    }

    public void p() {
        clearFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void o() {
    }

    final void clearFlag(int flag) {
        View decor = a.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flag);
    }
}
