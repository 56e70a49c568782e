package x0;

/** Stand-in for the Play services executors: a runs on the main thread. */
public final class j_2 {
    public static final N.a_2 a = new N.a_2();
}
