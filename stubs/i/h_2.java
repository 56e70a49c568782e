package i;

import java.util.concurrent.Executor;

/** Plain stand-in for a library's a cancellation future, reached only by a library branch of TaskAdapter. */
public class h_2 {
    public void a(Runnable listener, Executor executor) {
    }
}
