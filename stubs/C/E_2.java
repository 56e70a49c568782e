package C;

import android.content.Context;
import android.content.SharedPreferences;

/** Plain stand-in for a library's a push settings store, reached only by a library branch of SplashStatusTask. */
public class E_2 {
    public static SharedPreferences e(Context context) {
        return null;
    }
}
