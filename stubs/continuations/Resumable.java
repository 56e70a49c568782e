package continuations;

/** Plain stand-in for a library's a continuation, reached only by a library branch of DeferredTask. */
public interface Resumable {
    void resume(Object value);
}
