package p;

import android.view.Window;

/** Stand-in for the library's system bar appearance from API 35: as from API 30. */
public class x_2 extends w_2 {
    public x_2(Window a) {
        super(a);
    }
}
