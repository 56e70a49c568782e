package Y0;

/** Plain stand-in for a library's the unit value, reached only by a library branch of TaskAdapter. */
public class i_2 {
    public static final Object a = new Object();
}
