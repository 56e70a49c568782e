package androidx.activity;

/** Plain stand-in for a library's a back dispatcher lifecycle observer, reached only by a library branch of DispatchRunnable. */
public class g_2 {
    public g_2(y_2 dispatcher, n_2 activity) {
    }
}
