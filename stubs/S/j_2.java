package S;

/** Plain stand-in for a library's a transport context, reached only by a library branch of TaskAdapter. */
public class j_2 {
    public Object a;
    public Object b;
    public P.d c;

    public static L.m_2 a() {
        return null;
    }
}
