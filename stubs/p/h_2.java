package p;

/** Plain stand-in for a library constant that MainActivity reads. */
public final class h_2 {
    public static int a;
}
