package androidx.work;

import C.j_2;

/** Stand-in for the library's worker parameters: b is the input data, c the run attempt count. */
public class WorkerParameters {
    public final j_2 b;
    public final int c;

    public WorkerParameters(j_2 b, int c) {
        this.b = b;
        this.c = c;
    }
}
