package C;

import java.util.concurrent.Future;

/** Stand-in for the library's work request: a is its spec, future its next run. */
public class z_2 {
    public final L.o a;
    public Future future;

    public z_2(L.o a) {
        this.a = a;
    }
}
