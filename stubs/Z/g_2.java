package Z;

/** Plain stand-in for a library's an event metadata entry, reached only by a library branch of TaskAdapter. */
public class g_2 {
    public final String a;
    public final String b;

    public g_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
