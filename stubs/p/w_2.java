package p;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stand-in for the library's system bar appearance from API 30, through the insets controller. */
public class w_2 extends v_2 {
    public w_2(Window a) {
        super(a);
    }

    @Override
    public void p() {
        a.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public void o() {
        a.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
