package p;

import android.view.View;
import android.view.Window;

/** Stand-in for the library's system bar appearance from API 26: o() gives light navigation bar icons. */
public class v_2 extends u_2 {
    public v_2(Window a) {
        super(a);
    }

    @Override
    public void o() {
        clearFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
