package androidx.work.impl;

import android.database.Cursor;
import sqlquery.BoundQuery;
import workmodel.WorkSpecQueries;

/** Plain stand-in for a library's the work database, reached only by a library branch of TaskRunner. */
public class WorkDatabase {
    public WorkSpecQueries t() {
        return null;
    }

    public void b() {
    }

    public Cursor m(BoundQuery query) {
        return null;
    }
}
