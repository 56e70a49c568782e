package inject;

/** Plain stand-in for a library's a value provider, reached only by a library branch of DispatchRunnable. */
public interface ValueProvider {
    Object get();
}
