package i;

/** Plain stand-in for a library's a future completer, reached only by a library branch of TaskAdapter. */
public class i_2 implements futures.ResultCompleter {
    public h_2 c;

    public void complete(Object result) {
    }

    public void fail(Throwable error) {
    }
}
