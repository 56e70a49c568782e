package p;

import android.graphics.Insets;
import android.view.WindowInsets;

/** Stand-in for the library's window insets; b means the insets were consumed. */
public class t_2 {
    public static final t_2 b = new t_2(null);
    public final Impl a;

    public t_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** Insets of the framework's WindowInsets.Type bits in typeMask. */
        public l.a_2 f(int typeMask) {
            Insets value = insets.getInsets(typeMask);
            return new l.a_2(value.left, value.top, value.right, value.bottom);
        }
    }
}
