package constants;

import java.util.Collections;
import java.util.Set;

/** Plain stand-in for a library's an empty set, reached only by a library branch of BackgroundTask. */
public class EmptyValues {
    public static final Set SET = Collections.emptySet();
}
