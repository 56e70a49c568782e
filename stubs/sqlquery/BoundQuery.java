package sqlquery;

/** Plain stand-in for a library's a bound query, reached only by a library branch of TaskRunner. */
public class BoundQuery {
    public static BoundQuery acquire(int size, String sql) {
        return new BoundQuery();
    }

    public void bindString(int index, String value) {
    }

    public void release() {
    }
}
