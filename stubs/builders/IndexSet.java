package builders;

import java.util.HashSet;
import java.util.Set;

/** Plain stand-in for a library's a set of table ids, reached only by a library branch of BackgroundTask. */
public class IndexSet extends HashSet {
    public final Set entries = this;
}
