package sqlite;

/** Plain stand-in for a library's a writable database, reached only by a library branch of BackgroundTask. */
public class WritableDatabase {
    public boolean inTransaction() {
        return false;
    }

    public void beginTransaction() {
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
    }
}
