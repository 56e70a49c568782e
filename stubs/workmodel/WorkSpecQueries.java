package workmodel;

import androidx.work.impl.WorkDatabase;

/** Plain stand-in for a library's a work spec query object, reached only by a library branch of TaskRunner. */
public class WorkSpecQueries {
    public WorkDatabase database;
}
