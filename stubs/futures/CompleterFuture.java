package futures;

import java.util.concurrent.Future;

/** Plain stand-in for a library's a completer future, reached only by a library branch of TaskRunner. */
public class CompleterFuture {
    public Future delegate;
}
