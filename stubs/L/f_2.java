package L;

import java.util.Collections;
import java.util.List;

/** Stand-in for the library's listOf(element). */
public final class f_2 {
    public static List g(Object element) {
        return Collections.singletonList(element);
    }
}
