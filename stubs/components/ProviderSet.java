package components;

import java.util.HashSet;
import java.util.Set;

/** Plain stand-in for a library's a set of providers, reached only by a library branch of DispatchRunnable. */
public class ProviderSet {
    public Set values;
    public final Set pending = new HashSet();
}
