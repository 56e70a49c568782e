package futures;

/** Plain stand-in for a library's a settable future, reached only by a library branch of DispatchRunnable. */
public interface ResultFuture {
    void complete(Object result);

    void fail(Exception error);
}
