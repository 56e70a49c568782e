package Z;

/** Plain stand-in for a library's a stored event, reached only by a library branch of TaskAdapter. */
public class b_2 {
    public final long a;
    public final Object b;
    public final S.i_2 c;

    public b_2(long a, Object b, S.i_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
