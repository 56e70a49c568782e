package L;

import java.util.UUID;

/**
 * Stand-in for the library's work spec: a its id, c the worker class, e the input data (C.j_2), j
 * the constraints, l the backoff policy (1 linear, else exponential), m the backoff delay in ms.
 */
public class o {
    public static final String y = "WorkSpec";
    public final String a = UUID.randomUUID().toString();
    public final String c;
    public Object e;
    public Object j;
    public int l;
    public long m;

    public o(String c) {
        this.c = c;
    }
}
