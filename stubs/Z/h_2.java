package Z;

import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;

/** Plain stand-in for a library's an event store, reached only by a library branch of TaskAdapter. */
public class h_2 {
    public a_2 e;

    public static String m(Iterable ids) {
        return "";
    }

    public SQLiteDatabase a() {
        return null;
    }

    public void h(long count, V.c_2 reason, String key) {
    }

    public ArrayList g(SQLiteDatabase database, S.j_2 context, int limit) {
        return new ArrayList();
    }
}
