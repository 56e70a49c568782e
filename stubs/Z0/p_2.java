package Z0;

import java.util.Collections;
import java.util.Set;

/** Stand-in for the library's empty set. */
public final class p_2 {
    public static final Set b = Collections.emptySet();
}
