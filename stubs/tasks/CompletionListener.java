package tasks;

/** Plain stand-in for a library's a completion listener, reached only by a library branch of BackgroundTask. */
public interface CompletionListener {
    void invoke();
}
