package persistence;

import android.database.Cursor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Plain stand-in for a library's a database invalidation tracker, reached only by a library branch of BackgroundTask. */
public class ChangeTracker {
    public Database database;
    public sqlite.Statement cleanupStatement;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean();
    public collections.ObserverMap observers;

    public boolean isReady() {
        return false;
    }

    public static class Database {
        public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        public Cursor query(queries.SimpleQuery query) {
            return null;
        }

        public Database getHelper() {
            return this;
        }

        public sqlite.WritableDatabase getWritableDb() {
            return null;
        }
    }
}
