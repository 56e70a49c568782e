package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the library's activity result registry: a maps request code to key, b key to
 * request code, c key to the container of its result observers (c.d).
 */
public class l_2 {
    public final Map a = new HashMap();
    public final LinkedHashMap b = new LinkedHashMap();
    public final LinkedHashMap c = new LinkedHashMap();
    public final Activity activity;

    public l_2(Activity activity) {
        this.activity = activity;
    }

    /** Hands a result to the observers registered under its request code; false when none is. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        c.d container = (c.d) c.get(a.get(requestCode));
        if (container == null) {
            return false;
        }
        for (Object observer : container.b) {
            ((c.b_2) observer).a(resultCode, data);
        }
        return true;
    }
}
