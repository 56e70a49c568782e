package androidx.lifecycle;

/** Plain stand-in for a library's a live data, reached only by a library branch of BackgroundTask. */
public class p_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public Object f;
    public int g;
    public Object e_3;
    public boolean h;
    public boolean i;
    public final collections.ObserverMap b = new collections.ObserverMap();

    public void a(o observer) {
    }
}
