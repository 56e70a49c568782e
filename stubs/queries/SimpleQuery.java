package queries;

/** Plain stand-in for a library's a query, reached only by a library branch of BackgroundTask. */
public class SimpleQuery {
    public SimpleQuery(int size, String sql) {
    }
}
