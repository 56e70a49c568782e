package k1;

/** Plain stand-in for a library's a null-check helper, reached only by a library branch of CallDataHelper. */
public class h_2 {
    public static String f(String name) {
        return name;
    }

    public static void g(Throwable error, String className) {
    }
}
