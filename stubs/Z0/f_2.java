package Z0;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the library's toSet. */
public final class f_2 {
    public static Set u(Set set) {
        return new LinkedHashSet(set);
    }
}
