package futures;

/** Plain stand-in for a library's a future completer, reached only by a library branch of TaskRunner. */
public interface ResultCompleter {
    void complete(Object result);

    void fail(Throwable error);
}
