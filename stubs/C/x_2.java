package C;

import android.util.Log;

/** Stand-in for the library's work logger: h logs a warning. */
public class x_2 {
    private static final x_2 INSTANCE = new x_2();

    public static x_2 e() {
        return INSTANCE;
    }

    public void h(String tag, String message) {
        Log.w(tag, message);
    }
}
