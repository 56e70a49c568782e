package M;

/** Plain stand-in for the library's network request of a work constraint. */
public class f_2 {
    public static Object b;

    public f_2(Object request) {
    }
}
