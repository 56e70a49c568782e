package androidx.work;

import android.content.Context;

/** Stand-in for the library's worker: a_3 is the context, b the parameters, c() does the work. */
public abstract class Worker {
    public final Context a_3;
    public final WorkerParameters b;

    public Worker(Context context, WorkerParameters parameters) {
        this.a_3 = context;
        this.b = parameters;
    }

    public abstract C.v_2 c();
}
